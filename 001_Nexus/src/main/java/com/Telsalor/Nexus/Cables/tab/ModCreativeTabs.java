/*
 * Registers one creative-mode tab for the cables mod through a deferred register. Its contents
 * list the wrench, then the facade only when covers are enabled in config, then each cable item in
 * ALL_CABLES order. Its icon uses the last cable in that list.
 */
package com.Telsalor.Nexus.Cables.tab;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.config.CableConfig;
import com.Telsalor.Nexus.Cables.items.CableItem;
import com.Telsalor.Nexus.Cables.items.ModItems;
import com.Telsalor.Nexus.Cables.network.GasSupport;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "infinity_nexus_cables");

    /**
     * The config and gas checks run inside the displayItems lambda when the tab's contents are
     * built, not when the tab is registered.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = CREATIVE_TABS.register("main", () ->
        CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.infinity_nexus_cables"))
            .icon(() -> new ItemStack(ModItems.ALL_CABLES.getLast().get()))
            .displayItems((parameters, output) -> {
                output.accept(ModItems.WRENCH.get());
                if (CableConfig.coversEnabled()) {
                output.accept(ModItems.FACADE.get());
                }
                // Gas cables are hidden when no gas support is available
                ModItems.ALL_CABLES.stream()
                    .filter(item -> {
                        // An entry is dropped only when gas support is unavailable and its block
                        // is a CableBlock of GAS type. Items with any other block are kept.
                        if (!GasSupport.isAvailable()
                                && ((CableItem) item.get()).getBlock() instanceof CableBlock cb
                                && cb.getCableType() == CableType.GAS) return false;
                        return true;
                    })
                    .forEach(item -> output.accept(item.get()));
            })
            .build()
    );
}
