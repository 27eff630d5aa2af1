/*
 * Client-side listener that narrows the field of view while the player draws one of three mod bows
 * held in the main hand. For any other item, or when nothing is in use, the event is left
 * untouched.
 */
package com.Telsalor.Nexus.Mod.events;

import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;

@EventBusSubscriber(modid = "infinity_nexus_mod", value = Dist.CLIENT)
public class ComputeFovModifierBowEvent {

    @SubscribeEvent
    public static void onComputeFovModifierEvent(ComputeFovModifierEvent event) {
        // Rebuilt on every event from the registered items, so it always matches the current
        // registry entries.
        Set<Item> BOWS = Set.of(
            ModItemsAdditions.CARBON_BOW.get(),
            ModItemsAdditions.INFINITY_BOW.get(),
            ModItemsAdditions.IMPERIAL_INFINITY_BOW.get()
        );

        if (event.getPlayer().isUsingItem() && BOWS.contains(event.getPlayer().getMainHandItem().getItem())) {
            float fovModifier = 1.0f;
            int ticksUsingItem = event.getPlayer().getTicksUsingItem();
            // Draw progress eases in quadratically and is capped at 1. At 10 ticks, 0.5 squared
            // gives 0.25 and a modifier of 0.9625. From 20 ticks onward the modifier stays at
            // 0.85.
            float deltaTicks = (float) ticksUsingItem / 20.0f;

            if (deltaTicks > 1.0f) {
                deltaTicks = 1.0f;
            } else {
                deltaTicks *= deltaTicks;
            }

            fovModifier *= (1.0f - deltaTicks * 0.15f);

            event.setNewFovModifier(fovModifier);
        }
    }
}
