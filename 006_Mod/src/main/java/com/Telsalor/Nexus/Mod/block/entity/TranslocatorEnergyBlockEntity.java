/*
 * Builds a one-slot energy translocator with a 100000 energy size whose storage is open both ways
 * on every face.
 */
package com.Telsalor.Nexus.Mod.block.entity;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jetbrains.annotations.Nullable;

/** One item slot; energy goes in and out through every face. */
public class TranslocatorEnergyBlockEntity extends BaseMachineBlockEntity {
    public TranslocatorEnergyBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRASLOCATOR_ENERGY_BE.get(), pos, state, 1, new int[]{0}, new int[0],
                (slot, stack) -> true, (slot, direction) -> true, 100000, 0);
    }

    @Override
    public EnergyHandler getEnergyStorage(@Nullable Direction direction) {
        // Unlike the generator and solar, this uses no extract-only wrapper: every face and null
        // get the raw storage.
        return energyStorage;
    }
}
