/*
 * Registers the mod's item data component types under the infinity_nexus_mod namespace. Each type
 * is persistent, so its value is saved with the stack through the given codec. The holders bind
 * only after register hands the deferred register to the event bus, and TankBlockEntity reads and
 * writes TANK_FLUID through them.
 */
package com.Telsalor.Nexus.Mod.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    /**
     * Saved items store the string ids, not the field names.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENT_TYPES =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "infinity_nexus_mod");

    /**
     * The energy blade's upgrade and component slots.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> COMPONENTS =
            DATA_COMPONENT_TYPES.registerComponentType("components", builder -> builder.persistent(ItemContainerContents.CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> TOOLKIT_CONTENTS =
            DATA_COMPONENT_TYPES.registerComponentType("toolkit_contents", builder -> builder.persistent(ItemContainerContents.CODEC));

    /**
     * TOOLKIT_LOCKS reuses the container codec, so locks are kept as item stacks.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> TOOLKIT_LOCKS =
            DATA_COMPONENT_TYPES.registerComponentType("toolkit_locks", builder -> builder.persistent(ItemContainerContents.CODEC));

    /**
     * The amount is a bare int, so it is limited to Integer.MAX_VALUE.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGY =
            DATA_COMPONENT_TYPES.registerComponentType("energy", builder -> builder.persistent(Codec.INT));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemStackComponent>> ITEM_STACK =
            DATA_COMPONENT_TYPES.registerComponentType("item_stack", builder -> builder.persistent(ItemStackComponent.CODEC));

    /**
     * This uses the same record and codec as ITEM_STACK but a separate id, so the two never
     * collide on one stack.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemStackComponent>> TOOLKIT_COMPONENT =
            DATA_COMPONENT_TYPES.registerComponentType("toolkit_component", builder -> builder.persistent(ItemStackComponent.CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FluidStackComponent>> TANK_FLUID =
            DATA_COMPONENT_TYPES.registerComponentType("tank_fluid", builder -> builder.persistent(FluidStackComponent.CODEC));

    /**
     * This is a plain flag; to a reader calling get, an absent value and false are different
     * states.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> CREATIVITY_ORB_USED =
            DATA_COMPONENT_TYPES.registerComponentType("creativity_orb_used", builder -> builder.persistent(Codec.BOOL));

    /**
     * Must run once with the mod event bus so the types are registered before any holder's get.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENT_TYPES.register(eventBus);
    }
}
