/*
 * Rolls the player's fertilizer chance and, on success, asks FarmingUtil to bump the crop at the
 * given position by a few growth stages.
 */
package com.telsalor.nexus.points.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/** Plant Fertilizer — chance to surge plant growth by a few stages. */
public final class PlantFertProc {
    private PlantFertProc() {}

    public static void apply(ServerPlayer player, ServerLevel level, BlockPos pos, FarmingState bonus, RandomSource rand) {
        double chance = bonus.pct("farming:fert_chance");
        if (chance > 0 && rand.nextFloat() < chance) {
            // Mth.nextInt includes both ends, so the bump is 2, 3, 4 or 5 stages.
            FarmingUtil.deferBump(level, pos.immutable(), Mth.nextInt(rand, 2, 5));
        }
    }
}
