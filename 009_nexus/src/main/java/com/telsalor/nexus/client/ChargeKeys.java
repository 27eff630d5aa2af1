package com.telsalor.nexus.client;

import com.telsalor.nexus.net.ChargeAbilityPacket;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** charge abilities triggered by the jump key:
 *  - shift + space: air launch.
 *  - sprint + space: void teleport.
 *  - quick second space tap while airborne: rainbow flight. */
@EventBusSubscriber(modid = "infinity_nexus_skill", value = Dist.CLIENT)
public final class ChargeKeys {
    private ChargeKeys() {}

    /** game-tick of the last space tap, for the double-tap detection. */
    private static long lastTap = -100;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            // cleared when leaving the world so an old tap can't pair with one in the next
            // session.
            lastTap = -100;
            return;
        }
        // space taps are consumed even inside GUIs so they don't pile up until the screen closes.
        boolean jumped = false;
        while (mc.options.keyJump.consumeClick()) jumped = true;
        // abilities only fire while no screen is open.
        if (mc.screen != null || mc.player.isSpectator()) return;
        if (jumped) {
            try {
                // shift + space = air launch.
                if (mc.options.keyShift.isDown()) {
                    ClientPacketDistributor.sendToServer(new ChargeAbilityPacket("air_launch"));
                    return;
                }
                // sprint + space = void teleport.
                if (mc.options.keySprint.isDown()) {
                    ClientPacketDistributor.sendToServer(new ChargeAbilityPacket("void_teleport"));
                    return;
                }
                long now = mc.level.getGameTime();
                // a ground tap (the jump itself) arms the timer; an in-air tap within 12 ticks
                // then triggers flight.
                if (mc.player.onGround()) {
                    lastTap = now;
                    return;
                }
                // In-air space tap: second quick one = flight.
                if (now - lastTap < 12) {
                    ClientPacketDistributor.sendToServer(new ChargeAbilityPacket("rainbow_fly"));
                    lastTap = -100;
                } else {
                    lastTap = now;
                }
            } catch (Exception ignored) {
            }
            return;
        }
    }
}
