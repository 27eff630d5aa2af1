/*
 * Registers one creative-mode tab for the companion items under the "infinity_nexus_companion"
 * namespace, through a deferred register that takes effect only once register is called with an
 * event bus. The tab takes its title from a translation key, uses the orb skin's default stack as
 * its icon, and lists eight modules followed by five skins.
 */
package com.telsalor.nexus.companion.tab;

import com.telsalor.nexus.companion.items.ModItems;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "infinity_nexus_companion");

    /**
     * The builder sits in a lambda, so the ModItems suppliers are read only when the registry runs
     * it, not when this class loads.
     */
    public static final Supplier<CreativeModeTab> COMPANION_TAB = CREATIVE_MODE_TABS.register("companion_tab",
            () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.infinity_nexus_companion.companion_tab"))
                    .icon(() -> ModItems.ORB_SKIN.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // The tab shows items in the order they are accepted, so the modules come
                        // before the skins.
                        output.accept((ItemLike) ModItems.ATTACK_MODULE.get());
                        output.accept((ItemLike) ModItems.ENEMY_SCAN_MODULE.get());
                        output.accept((ItemLike) ModItems.VACUUM_MODULE.get());
                        output.accept((ItemLike) ModItems.PICKAXE_MODULE.get());
                        output.accept((ItemLike) ModItems.HEAL_MODULE.get());
                        output.accept((ItemLike) ModItems.TELEPORT_MODULE.get());
                        output.accept((ItemLike) ModItems.FOOD_MODULE.get());
                        output.accept((ItemLike) ModItems.ORE_HIGHLIGHT_MODULE.get());

                        output.accept((ItemLike) ModItems.ALIEN_SKIN.get());
                        output.accept((ItemLike) ModItems.SHIP_SKIN.get());
                        output.accept((ItemLike) ModItems.CUBE_SKIN.get());
                        output.accept((ItemLike) ModItems.ROBOT_SKIN.get());
                        output.accept((ItemLike) ModItems.ORB_SKIN.get());
                    })
                    .build());

    /**
     * Until this is called with the event bus, the tab is never registered.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
