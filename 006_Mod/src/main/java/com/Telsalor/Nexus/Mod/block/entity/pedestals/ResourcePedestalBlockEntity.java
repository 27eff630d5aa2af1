/*
 * A block entity for the resource pedestal that adds no data or logic to the base class.
 */
package com.Telsalor.Nexus.Mod.block.entity.pedestals;

import com.Telsalor.Nexus.Mod.block.entity.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ResourcePedestalBlockEntity extends BlockEntity {
    public ResourcePedestalBlockEntity(BlockPos pos, BlockState state) {
        // This only works once RESOURCE_PEDESTAL_BE is bound.
        super(ModBlockEntities.RESOURCE_PEDESTAL_BE.get(), pos, state);
    }
}
