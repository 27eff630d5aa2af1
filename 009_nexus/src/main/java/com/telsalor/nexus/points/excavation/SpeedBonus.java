/*
 * Raises break speed for server-side, non-creative players holding a shovel in the main hand. It
 * multiplies the event's speed by one plus the excavation:speed_mult percentage; values of 0 or
 * less leave it unchanged.
 */
package com.telsalor.nexus.points.excavation;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class SpeedBonus {
    private SpeedBonus() {
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide() || player.isCreative()) return;
        if (!ExcavationUtil.isShovel(player.getMainHandItem())) return;
        double speed = ExcavationState.of(player).pct("excavation:speed_mult");
        if (speed <= 0) return;
        // Example: a pct of 0.25 turns a speed of 4.0 into 5.0.
        event.setNewSpeed(event.getNewSpeed() * (float) (1.0 + speed));
    }
}
