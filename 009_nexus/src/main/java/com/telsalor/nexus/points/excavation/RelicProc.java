/*
 * Spawns an item from ExcavationUtil.rollRelic when a player with excavation_relic digs a block
 * that isSuspicious accepts and the chance roll passes. The drop is logged and shown with
 * BonusFx.dupeBurst.
 */
package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class RelicProc {
    private RelicProc() {
    }

    public static void apply(DigContext ctx) {
        if (!ctx.bonus().has("excavation_relic")) return;
        if (!ExcavationUtil.isSuspicious(ctx.state())) return;
        if (ctx.roll(ctx.bonus().specialPct("excavation_relic"))) {
            ItemStack relic = ExcavationUtil.rollRelic(ctx.rand());
            // All three follow-ups run only for a non-empty stack.
            if (!relic.isEmpty()) {
                Block.popResource(ctx.level(), ctx.pos(), relic);
                ExcavationUtil.logDrop(ctx.player(), ctx.level(), ctx.pos(), relic);
                BonusFx.dupeBurst(ctx.level(), ctx.pos());
            }
        }
    }
}
