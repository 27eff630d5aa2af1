package com.Telsalor.Nexus.Satisfactory.BuildTool.component;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;

import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Data component register of the mod. The build tool keeps its colour and material in the vanilla
 * custom-data component, so this register holds no types of its own.
 */
public class ModDataComponents {
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, SatisfactoryBuildTool.MOD_ID);

    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }
}
