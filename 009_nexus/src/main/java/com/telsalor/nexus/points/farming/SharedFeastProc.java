package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.config.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.CropBlock;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

/**
 * Shared Feast — when a bonemeal-eligible crop is fertilized, chance to also bonemeal every
 * connected immature crop on the same flat cropfield, up to FARMING_AREA_CAP positions.
 * Reuses {@link FarmingUtil#cascadeFlat} for the neighbor walk.
 */
public final class SharedFeastProc {
    private SharedFeastProc() {}

    private static int cap() {
        // Clamped to 8..256, falling back to 64 if the config cannot be read.
        try { return Math.max(8, Math.min(256, Config.FARMING_AREA_CAP.get())); } catch (Exception ignored) { return 64; }
    }

    public static void apply(ServerPlayer player, BonemealEvent event, FarmingState bonus) {
        if (!bonus.has("farming_feast")) return;
        if (!(event.getState().getBlock() instanceof CropBlock)) return;
        if (!event.isValidBonemealTarget()) return;
        // Fails when the roll is at or above the chance, so a chance of 0 never spreads.
        if (player.getRandom().nextFloat() >= bonus.specialPct("farming_feast")) return;
        // The cascade and bonemeal bump need a server level.
        if (!(event.getLevel() instanceof ServerLevel sl)) return;

        // Copied once so the equals checks in both lambdas compare against a fixed position.
        BlockPos center = event.getPos().immutable();
        // The center is always walkable so the cascade can start from the clicked crop.
        FarmingUtil.cascadeFlat(sl, center, cap(),
            p -> p.equals(center) || FarmingUtil.isCrop(sl.getBlockState(p)),
            p -> {
                if (p.equals(center)) return; // already bonemealed by the vanilla event itself
                // Mature crops still connect the field for the walk but get no bonemeal.
                if (FarmingUtil.isCrop(sl.getBlockState(p)) && !FarmingUtil.isMature(sl.getBlockState(p))) {
                    FarmingUtil.bonemealBump(sl, p, player.getRandom());
                }
            });
    }
}
