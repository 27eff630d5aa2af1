/*
 * Carries everything one excavation proc needs for a single block break, and its roll method is
 * the chance test that procs apply to specialPct values.
 */
package com.telsalor.nexus.points.excavation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public record DigContext(ServerPlayer player, ServerLevel level, BlockPos pos,
                         BlockState state, ItemStack tool,
                         ExcavationState bonus, RandomSource rand) {
    /** Succeeds with the given 0..1 chance; never for a non-positive chance. */
    public boolean roll(double chance) {
        // A chance of 1.0 or more always passes, since nextFloat stays below 1.0.
        return chance > 0.0 && rand.nextFloat() < chance;
    }
}
