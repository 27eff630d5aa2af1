/*
 * Registers the compactor's screen factory for its menu type, on the physical client only, so
 * opening that menu on the client builds a CompactorScreen.
 */
package com.Telsalor.Nexus.Mod.screen.compactor;

import com.Telsalor.Nexus.Mod.screen.ModMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Binds the compactor's menu type to its screen on the client.
 */
@EventBusSubscriber(modid = "infinity_nexus_mod", value = Dist.CLIENT)
public class CompactorScreens {
    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // The constructor reference fits the factory's menu, inventory and title shape.
        event.register(ModMenuTypes.COMPACTOR_AUTO_MENU.get(), CompactorScreen::new);
    }
}
