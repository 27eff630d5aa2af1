/*
 * Spawns an extra item from ExcavationUtil.rollNether when a player with excavation_nether digs
 * soul sand in the Nether and the chance roll passes. A non-empty result is popped at the block
 * and logged.
 */
package com.telsalor.nexus.points.excavation;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class NetherSiftProc {
    private NetherSiftProc() {
    }

    public static void apply(DigContext ctx) {
        if (!ctx.bonus().has("excavation_nether")) return;
        if (!ExcavationUtil.isSoulSand(ctx.state())) return;
        if (!ExcavationUtil.isNether(ctx.level())) return;
        if (ctx.roll(ctx.bonus().specialPct("excavation_nether"))) {
            ItemStack drop = ExcavationUtil.rollNether(ctx.rand());
            if (!drop.isEmpty()) {
                Block.popResource(ctx.level(), ctx.pos(), drop);
                ExcavationUtil.logDrop(ctx.player(), ctx.level(), ctx.pos(), drop);
            }
        }
    }
}
