/*
 * A pedestal block that differs from BasePedestal only in which block entity it creates: a
 * CreativityPedestalBlockEntity. Everything else is inherited.
 */
package com.Telsalor.Nexus.Mod.block.custom.pedestals;

import com.Telsalor.Nexus.Mod.block.entity.pedestals.CreativityPedestalBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CreativityPedestal extends BasePedestal {
    public CreativityPedestal(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState blockState) {
        // setValue returns a new state and leaves the placed block alone, so only the state given
        // to the entity has WORK set to false.
        BlockState aux = blockState.setValue(WORK, false);
        return new CreativityPedestalBlockEntity(pos, aux);
    }
}
