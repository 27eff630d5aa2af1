/*
 * Declares four persistent item data components (a flag, a string, a string list and a
 * block-position list) on one deferred register. Each type is built lazily, and none of them
 * exists in the game until register(IEventBus) attaches the register to a mod event bus.
 */
package com.telsalor.nexus.companion.components;

import com.google.common.collect.ImmutableList;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    /**
     * Every entry below is registered under this namespace, so the components are saved as
     * infinity_nexus_companion:<name>.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENT_TYPES =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "infinity_nexus_companion");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> USE_PLAYER_HAND =
            register("use_player_hand",
                    op -> op.persistent(Codec.BOOL));

    public static final DeferredHolder<DataComponentType<?>,DataComponentType<String>> TELEPORT_MODULE_DIMENSION =
            register("teleport_module_dimension",
                    op -> op.persistent(Codec.STRING));

    public static final DeferredHolder<DataComponentType<?>,DataComponentType<List<String>>> BLACKLISTED_ENTITIES =
            register("blacklisted_entities",
                    op -> op.persistent(Codec.STRING.listOf().xmap(ImmutableList::copyOf, ImmutableList::copyOf)));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<BlockPos>>> TELEPORT_MODULE_CORDS =
            register("teleport_module_cords", op -> op.persistent(Codec.list(BlockPos.CODEC).xmap(ImmutableList::copyOf, ImmutableList::copyOf)));

    /**
     * The builder callback runs inside the supplier, so each type is built when the register fires
     * rather than at class load.
     */
    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name, UnaryOperator<DataComponentType.Builder<T>> builderOperator) {
        return DATA_COMPONENT_TYPES.register(name, () -> builderOperator.apply(DataComponentType.builder()).build());
    }

    /**
     * This must be called during mod setup, or the holders above stay unbound.
     */
    public static void register(IEventBus eventBus){
        DATA_COMPONENT_TYPES.register(eventBus);
    }
}
