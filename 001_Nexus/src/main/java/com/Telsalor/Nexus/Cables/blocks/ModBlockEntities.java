/*
 * Registers a single block entity type "cable" in the infinity_nexus_cables namespace, building
 * CableBlockEntity for every block in ModBlocks.ALL_CABLES. The supplier resolves those blocks
 * when the type is created, so the blocks must be registered by then.
 */
package com.Telsalor.Nexus.Cables.blocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "infinity_nexus_cables");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CableBlockEntity>> CABLE = BLOCK_ENTITIES.register("cable",
            () -> new BlockEntityType<>(CableBlockEntity::new, ModBlocks.ALL_CABLES.stream().map(java.util.function.Supplier::get).toArray(Block[]::new)));
}
