/*
 * On the client, binds the pet inventory menu type to PetInventoryScreen, so when the server opens
 * that menu the client shows this screen; without this binding the menu would have no screen to
 * display.
 */
package com.telsalor.nexus.companion.client;

import com.telsalor.nexus.companion.InfinityNexusCompanion;
import com.telsalor.nexus.companion.client.gui.PetInventoryScreen;
import com.telsalor.nexus.companion.gui.PetInventoryContainer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = InfinityNexusCompanion.MOD_ID, value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(
            PetInventoryContainer.PET_INVENTORY_MENU.get(),
            PetInventoryScreen::new
        );
    }
}
