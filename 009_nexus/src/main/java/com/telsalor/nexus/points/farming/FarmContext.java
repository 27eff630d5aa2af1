package com.telsalor.nexus.points.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Per-harvest context for the farming procs. */
public record FarmContext(
        ServerPlayer player,
        ServerLevel level,
        BlockPos pos,
        BlockState state,
        ItemStack tool,
        FarmingState bonus,
        RandomSource rand
) {
    /** True when a proc with the given chance should fire this harvest. */
    public boolean roll(double chance) {
        // A chance of zero or less never draws from rand. A chance of 1 or more always fires,
        // because nextFloat stays below 1.
        return chance > 0 && rand.nextFloat() < chance;
    }
}
