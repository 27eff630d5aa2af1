/*
 * Checks the metrics key on every client tick and opens the metrics screen when the key was
 * pressed and no other screen is open.
 */
package com.Telsalor.Nexus.Cables.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "infinity_nexus_cables", value = Dist.CLIENT)
public final class MetricsKeyHandler {
    private MetricsKeyHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (MetricsClientEvents.openMetrics == null) {
            return;
        }

        // Drains the queued presses. Presses made while a screen is open are consumed without
        // effect, and after the screen opens any remaining presses stay queued for the next tick.
        while (MetricsClientEvents.openMetrics.consumeClick()) {
            if (minecraft.screen == null) {
                minecraft.setScreen(new MetricsScreen());
                return;
            }
        }
    }
}
