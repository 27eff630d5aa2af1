/*
 * Spawns an extra item from FishingUtil.rollMarine when a player with excavation_marine digs sand
 * and the chance roll passes. The drop is then logged through ExcavationUtil.logDrop.
 */
package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.points.fishing.FishingUtil;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class MarineProc {
    private MarineProc() {
    }

    public static void apply(DigContext ctx) {
        if (!ctx.bonus().has("excavation_marine")) return;
        if (!ExcavationUtil.isSand(ctx.state())) return;
        if (!ctx.roll(ctx.bonus().specialPct("excavation_marine"))) return;
        ItemStack item = FishingUtil.rollMarine(ctx.rand());
        // An empty roll result means nothing is spawned or logged.
        if (!item.isEmpty()) {
            Block.popResource(ctx.level(), ctx.pos(), item);
            ExcavationUtil.logDrop(ctx.player(), ctx.level(), ctx.pos(), item);
        }
    }
}
