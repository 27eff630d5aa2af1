/*
 * Scales the server-side break speed of a non-creative player holding a pickaxe by the
 * mining:speed_mult percentage from their mining state.
 */
package com.telsalor.nexus.points.mining;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Speed bonus from {@code mining:speed_mult}, applied to
 * {@link PlayerEvent.BreakSpeed} while a pickaxe is held.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class SpeedBonus {

    private SpeedBonus() {}

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide() || player.isCreative()) return;
        if (!MiningUtil.isPickaxe(player.getMainHandItem())) return;
        double mult = MiningState.of(player).pct("mining:speed_mult");
        // A zero or negative multiplier leaves the speed untouched.
        if (mult <= 0.0) return;
        // For example, mult 0.25 turns a new speed of 8.0 into 8.0 × 1.25 = 10.0, stacking on
        // whatever value earlier handlers set.
        event.setNewSpeed(event.getNewSpeed() * (float) (1.0 + mult));
    }
}
