/*
 * Spawns a seed stack from ExcavationUtil.rollSeed when a player with excavation_seed digs a block
 * that isDirtLike accepts and the chance roll passes. A non-empty result is popped at the block
 * and logged.
 */
package com.telsalor.nexus.points.excavation;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class SeedProc {
    private SeedProc() {
    }

    public static void apply(DigContext ctx) {
        if (!ctx.bonus().has("excavation_seed")) return;
        if (!ExcavationUtil.isDirtLike(ctx.state())) return;
        if (ctx.roll(ctx.bonus().specialPct("excavation_seed"))) {
            ItemStack seed = ExcavationUtil.rollSeed(ctx.rand());
            if (!seed.isEmpty()) {
                Block.popResource(ctx.level(), ctx.pos(), seed);
                ExcavationUtil.logDrop(ctx.player(), ctx.level(), ctx.pos(), seed);
            }
        }
    }
}
