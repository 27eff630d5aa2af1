/*
 * Builds a one-slot solar generator whose faces only give energy out, while the raw storage stays
 * reachable when no face is named.
 */
package com.Telsalor.Nexus.Mod.block.entity;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jetbrains.annotations.Nullable;

/** A solar core in slot 0; it gives energy out and takes none. */
public class SolarBlockEntity extends BaseMachineBlockEntity {
    public SolarBlockEntity(BlockPos pos, BlockState state) {
        // Any stack may enter, but it can be taken out only through the top face.
        super(ModBlockEntities.SOLAR_BE.get(), pos, state, 1, new int[]{0}, new int[0],
                (slot, stack) -> true, (slot, direction) -> direction == Direction.UP, 20000, 0);
    }

    @Override
    public EnergyHandler getEnergyStorage(@Nullable Direction direction) {
        // This uses the same split as the generator: null gets the storage itself, and each face
        // gets an extract-only wrapper.
        return direction == null ? energyStorage : MachineFaceConfig.extractOnly(energyStorage);
    }
}
