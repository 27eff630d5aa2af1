/*
 * Spawns an ore stack from ExcavationUtil.rollOre at the block when a player with excavation_ore
 * breaks gravel and the special chance roll passes. The stack is then logged and shown with
 * BonusFx.dupeBurst.
 */
package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class OreProc {
    private OreProc() {
    }

    public static void apply(DigContext ctx) {
        if (!ctx.bonus().has("excavation_ore")) return;
        if (!ctx.state().is(Blocks.GRAVEL)) return;
        if (ctx.roll(ctx.bonus().specialPct("excavation_ore"))) {
            ItemStack ore = ExcavationUtil.rollOre(ctx.level(), ctx.rand());
            // An empty stack skips the spawn, the log and the effect together, so no effect plays
            // without a drop.
            if (!ore.isEmpty()) {
                Block.popResource(ctx.level(), ctx.pos(), ore);
                ExcavationUtil.logDrop(ctx.player(), ctx.level(), ctx.pos(), ore);
                BonusFx.dupeBurst(ctx.level(), ctx.pos());
            }
        }
    }
}
