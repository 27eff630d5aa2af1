/*
 * Registers the mod's data components under the "infinity_nexus_cables" namespace; the single
 * component stores a facade block state on item stacks.
 */
package com.Telsalor.Nexus.Cables.components;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Data components registered by the mod. */
public final class ModDataComponents {
    private ModDataComponents() {
    }

    /**
     * This register has to be attached to the mod event bus, or FACADE_STATE never resolves to a
     * registered component type.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "infinity_nexus_cables");

    /**
     * Facade {@link BlockState}, serialized with {@link BlockState#CODEC}.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BlockState>> FACADE_STATE =
            DATA_COMPONENTS.registerComponentType("facade_state", builder -> builder.persistent(BlockState.CODEC));
}
