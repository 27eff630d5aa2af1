package com.telsalor.nexus.points.chop;

import net.minecraft.core.BlockPos;

/** Growth — a broken log can instantly grow a nearby sapling. */
public final class GrowthProc {

    private GrowthProc() {}

    public static void apply(ChopContext ctx) {
        if (!ctx.bonus().has("chop_growth")) return;
        if (!ctx.roll(ctx.bonus().specialPct("chop_growth"))) return;
        // The cheap chance roll comes first. The leaf scan and the sapling search both read many
        // blocks.
        if (!ChopUtil.isTree(ctx.level(), ctx.pos())) return; // only on real (leaf-canopy) trees

        BlockPos sapling = ChopUtil.findSapling(ctx.level(), ctx.pos());
        if (sapling == null) return;
        // Only one stage is forced, so a fresh sapling needs two procs to become a tree.
        if (ChopUtil.growSapling(ctx.level(), sapling, ctx.rand())) {
            com.telsalor.nexus.points.BonusFx.pop(ctx.level(), sapling);
        }
    }
}
