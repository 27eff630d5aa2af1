/*
 * Defines the metrics key category and mapping, bound to K by default, and registers them on the
 * mod event bus when the key-mapping event fires.
 */
package com.Telsalor.Nexus.Cables.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

public final class MetricsClientEvents {
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(
            Identifier.fromNamespaceAndPath("infinity_nexus_cables", "metrics"));

    /**
     * Stays null until registerKeys runs; MetricsKeyHandler checks for that before reading it.
     */
    public static KeyMapping openMetrics;

    private MetricsClientEvents() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(MetricsClientEvents::registerKeys);
    }

    /**
     * The category is registered before the mapping that refers to it.
     */
    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        openMetrics = new KeyMapping(
                "key.infinity_nexus_cables.metrics",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_K,
                CATEGORY);
        event.register(openMetrics);
    }
}
