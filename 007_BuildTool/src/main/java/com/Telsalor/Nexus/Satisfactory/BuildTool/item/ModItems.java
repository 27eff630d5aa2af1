package com.Telsalor.Nexus.Satisfactory.BuildTool.item;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item registry of the mod. register must receive the mod event bus, or the tool is never created.
 */
public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(SatisfactoryBuildTool.MOD_ID);

    public static final DeferredItem<BuildTool> BUILD_TOOL = ITEMS.registerItem("build_tool", BuildTool::new);

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
