/*
 * Registers the mod's one creative-mode tab through a deferred register in the
 * satisfactory_build_tool namespace, with the build tool as its icon and its only listed item.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.tab;

import com.Telsalor.Nexus.Satisfactory.BuildTool.item.ModItems;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModTab {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = 
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "satisfactory_build_tool");

    /**
     * The builder runs only when the deferred register fires, and the icon supplier is evaluated
     * later still, so BUILD_TOOL is read only after items exist.
     */
    public static final Supplier<CreativeModeTab> SATISFACTORY_BUILD_TOOL_TAB = CREATIVE_MODE_TABS.register("satisfactory_build_tool",
        () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.satisfactory_build_tool"))
            .icon(() -> new ItemStack((ItemLike) ModItems.BUILD_TOOL.get()))
            .displayItems((pParameters, pOutput) -> {
            	pOutput.accept(ModItems.BUILD_TOOL);
            })
            .build());

    /**
     * Must be called with the mod event bus, or the tab is never added to the registry.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
