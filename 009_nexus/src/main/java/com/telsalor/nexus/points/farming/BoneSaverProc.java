/*
 * Refunds one bone meal to the used stack when the player holds farming_bonesaver and the event
 * targets a crop block that accepts bone meal.
 */
package com.telsalor.nexus.points.farming;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.CropBlock;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

/**
 * Bone Saver — chance to refund the bone meal used.
 */
public final class BoneSaverProc {
    private BoneSaverProc() {}

    public static void apply(ServerPlayer player, BonemealEvent event, FarmingState bonus) {
        if (!bonus.has("farming_bonesaver")) return;
        if (!(event.getState().getBlock() instanceof CropBlock)) return;
        if (!event.isValidBonemealTarget()) return;
        // nextFloat stays below 1, so a chance of 1.0 or more, as when the special is forced,
        // always refunds.
        if (player.getRandom().nextFloat() < bonus.specialPct("farming_bonesaver")) {
            event.getStack().grow(1);
        }
    }
}
