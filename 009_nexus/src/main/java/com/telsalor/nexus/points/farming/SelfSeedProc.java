package com.telsalor.nexus.points.farming;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;

/** Self-Seeding — chance to replant the crop at age 0 on harvest (no seeds needed). */
public final class SelfSeedProc {
    private SelfSeedProc() {}

    public static void apply(FarmContext ctx) {
        if (!ctx.bonus().has("farming_reseed")) return;
        Block b = ctx.state().getBlock();
        // Only a CropBlock offers an age-0 state to replant.
        if (!(b instanceof CropBlock crop)) return;
        if (ctx.roll(ctx.bonus().specialPct("farming_reseed"))) {
            // Deferred rather than set now, since the block at this spot is still being harvested.
            FarmingUtil.deferSet(ctx.level(), ctx.pos(), crop.getStateForAge(0));
        }
    }
}
