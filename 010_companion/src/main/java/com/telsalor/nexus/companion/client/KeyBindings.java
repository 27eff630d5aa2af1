/*
 * Registers one client-only key mapping and its own category when NeoForge fires the key-mapping
 * registration event, keeping the mapping in a static field for other client code to read.
 */
package com.telsalor.nexus.companion.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

@EventBusSubscriber(modid = "infinity_nexus_companion", value = Dist.CLIENT)
public class KeyBindings {
    /**
     * Translation key used as the mapping's name in the controls screen.
     */
    public static final String KEY_TOGGLE_PET_POSITION = "key.infinity_nexus_companion.toggle_pet_position";
    public static final KeyMapping.Category CATEGORY_INFINITY_NEXUS = new KeyMapping.Category(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "infinity_nexus"));
    /**
     * Stays null until registerKeyBindings runs, so readers must not touch it before registration.
     */
    public static KeyMapping togglePetPositionKey;

    @SubscribeEvent
    public static void registerKeyBindings(RegisterKeyMappingsEvent event) {
        // The category is registered before the mapping that names it.
        event.registerCategory(CATEGORY_INFINITY_NEXUS);

        /**
         * KeyMapping: Z (custom)
         */
        togglePetPositionKey = new KeyMapping(
                KEY_TOGGLE_PET_POSITION,
                KeyConflictContext.IN_GAME,
                KeyModifier.NONE,
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_Z,
                CATEGORY_INFINITY_NEXUS
        );
        // Only mappings passed to register here appear in the controls screen.
        event.register(togglePetPositionKey);
    }
}
