/*
 * Client startup hooks: setup loads the structure definitions and then the saved red boxes, every
 * key mapping from KeyBindings is registered, and the build tool overlay is added as a GUI layer.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client;

import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;

import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = "satisfactory_build_tool", value = Dist.CLIENT)
public class ClientModEvents {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Structure definitions load before the saved boxes that refer to them by name.
        StructureLoader.loadClientStructures();
        ClientStructureTracker.load(); // Lädt gespeicherte rote Boxen beim Client-Start
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // A mapping missing from this list gets no key input, so its consumeClick in
        // ClientForgeEvents would never return true.
        event.register(KeyBindings.ROTATE_KEY);
        event.register(KeyBindings.FIX_KEY);
        event.register(KeyBindings.ZOOP_KEY);
        event.register(KeyBindings.DESTRUCTION_MODE_KEY);
        event.register(KeyBindings.CYCLE_STRUCTURE_KEY);
        // Registriere die Richtungs-Keys
        event.register(KeyBindings.MOVE_UP_KEY);
        event.register(KeyBindings.MOVE_DOWN_KEY);
        event.register(KeyBindings.MOVE_NORTH_KEY);
        event.register(KeyBindings.MOVE_SOUTH_KEY);
        event.register(KeyBindings.MOVE_WEST_KEY);
        event.register(KeyBindings.MOVE_EAST_KEY);
    }

    /**
     * registerAboveAll draws the overlay on top of every other GUI layer, under the id
     * satisfactory_build_tool:build_tool_overlay.
     */
    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Register the build tool overlay
        event.registerAboveAll(
            Identifier.fromNamespaceAndPath("satisfactory_build_tool", "build_tool_overlay"),
            BuildToolOverlay.INSTANCE::render
        );
    }
}
