/*
 * Registers the mod's item data component types through a deferred register, which must be
 * attached to the mod event bus before registration runs.
 */
package com.Telsalor.Nexus.Core.component;

import com.Telsalor.Nexus.Core.InfinityNexusCore;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CoreDataComponents {
    /**
     * Holds the mod's component types. They exist only after register has attached it to the bus.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENT_TYPES =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, InfinityNexusCore.MOD_ID);

    /**
     * Marks the golden axe handed out by "// wand" as the selection editor.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> GOLDEN_AXE_EDITOR =
            DATA_COMPONENT_TYPES.registerComponentType("golden_axe_editor", builder -> builder.persistent(Codec.BOOL));

    /**
     * Called from the mod constructor, before the registry events fire.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENT_TYPES.register(eventBus);
    }
}
