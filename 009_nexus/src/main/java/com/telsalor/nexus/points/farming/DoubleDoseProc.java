package com.telsalor.nexus.points.farming;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.CropBlock;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

/**
 * Double Dose — chance that a bone-meal application queues extra growth
 * stages for the crop.
 */
public final class DoubleDoseProc {
    private DoubleDoseProc() {}

    /**
     * Gated like Bone Saver: only valid bone-meal uses on crops qualify.
     */
    public static void apply(ServerPlayer player, BonemealEvent event, FarmingState bonus) {
        if (!bonus.has("farming_double")) return;
        if (!(event.getState().getBlock() instanceof CropBlock)) return;
        if (!event.isValidBonemealTarget()) return;
        // The random roll comes before the level check, so a roll on a non-server level queues
        // nothing.
        if (player.getRandom().nextFloat() < bonus.specialPct("farming_double")
                && event.getLevel() instanceof ServerLevel sl) {
            // Queue a deferred bump of 2..5 growth stages, applied by FarmingUtil.
            FarmingUtil.deferBump(sl, event.getPos(),
                    Mth.nextInt(player.getRandom(), 2, 5));
        }
    }
}
