/*
 * Builds a one-slot generator whose energy faces only give energy out, while the raw storage stays
 * reachable when no face is named.
 */
package com.Telsalor.Nexus.Mod.block.entity;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jetbrains.annotations.Nullable;

/** Fuel in slot 0 (GeneratorHandler has no rules); it gives energy out and takes none. */
public class GeneratorBlockEntity extends BaseMachineBlockEntity {
    public GeneratorBlockEntity(BlockPos pos, BlockState state) {
        // The extract rule refuses every slot and face, so nothing leaves slot 0 through it.
        super(ModBlockEntities.GENERATOR_BE.get(), pos, state, 1, new int[]{0}, new int[0],
                (slot, stack) -> true, (slot, direction) -> false, 100000, 0);
    }

    @Override
    public EnergyHandler getEnergyStorage(@Nullable Direction direction) {
        // Null gets the unwrapped storage, and every real face gets MachineFaceConfig.extractOnly
        // around that same storage.
        return direction == null ? energyStorage : MachineFaceConfig.extractOnly(energyStorage);
    }
}
