/*
 * Holds everything the procs for one block break need and gives them one shared chance roll.
 */
package com.telsalor.nexus.points.mining;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Context shared by all mining procs for a single block break. */
public record ProcContext(ServerPlayer player, ServerLevel level, BlockPos pos,
                          BlockState state, ItemStack tool, MiningState bonus,
                          RandomSource rand) {

    /**
     * A chance of 0 or less never hits and draws no random value; a chance of 1.0 or more always
     * hits, because nextFloat stays below 1.
     */
    public boolean roll(double chance) {
        return chance > 0 && rand.nextFloat() < chance;
    }
}
