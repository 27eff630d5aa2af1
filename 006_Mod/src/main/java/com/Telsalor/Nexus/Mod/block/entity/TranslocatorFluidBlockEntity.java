/*
 * Builds a one-slot fluid translocator with a 16000 fluid size whose tank is open both ways on
 * every face.
 */
package com.Telsalor.Nexus.Mod.block.entity;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;

import org.jetbrains.annotations.Nullable;

/** One item slot; fluid goes in and out through every face. */
public class TranslocatorFluidBlockEntity extends BaseMachineBlockEntity {
    public TranslocatorFluidBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRASLOCATOR_FLUID_BE.get(), pos, state, 1, new int[]{0}, new int[0],
                (slot, stack) -> true, (slot, direction) -> true, 0, 16000);
    }

    @Override
    public FluidStacksResourceHandler getFluidHandler(@Nullable Direction direction) {
        // The direction is ignored, so every face and null share the one tank; any stack may enter
        // slot 0.
        return fluidTank;
    }
}
