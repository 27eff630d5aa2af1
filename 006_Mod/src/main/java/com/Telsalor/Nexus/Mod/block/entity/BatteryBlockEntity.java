package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Core.utils.ModUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jetbrains.annotations.Nullable;

/** A component in slot 0, taken back only from above; energy goes in and out through every face. */
public class BatteryBlockEntity extends BaseMachineBlockEntity {
    public BatteryBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BATTERY_BE.get(), pos, state, 1, new int[]{0}, new int[0],
                (slot, stack) -> ModUtils.isComponent(stack), (slot, direction) -> direction == Direction.UP, 1000000, 0);
    }

    @Override
    public EnergyHandler getEnergyStorage(@Nullable Direction direction) {
        return energyStorage;
    }
}
