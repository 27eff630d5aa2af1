/*
 * On a successful farming_flash roll, queues the crop at pos to advance up to ten ages, capped at
 * its max; FarmingUtil.flushPending applies it later only if the same block is still there.
 */
package com.telsalor.nexus.points.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class FlashGrowthProc {

    private FlashGrowthProc() {}

    public static void apply(ServerPlayer player, ServerLevel level, BlockPos pos, FarmingState bonus, RandomSource rand) {
        if (!bonus.has("farming_flash")) return;
        // A chance of 0.25 fires when the float in [0,1) falls below it; zero or less never fires.
        if (bonus.specialPct("farming_flash") <= 0 || rand.nextFloat() >= bonus.specialPct("farming_flash")) return;
        BlockState placed = level.getBlockState(pos);
        if (!(placed.getBlock() instanceof CropBlock crop)) return;
        // Age 3 of max 7 gives min(7, 13) = 7; a mature crop stops at the next check.
        int next = Math.min(crop.getMaxAge(), crop.getAge(placed) + 10);
        if (next <= crop.getAge(placed)) return;
        FarmingUtil.deferCropSet(level, pos.immutable(), crop.getStateForAge(next));
    }
}
