package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap.AssemblerHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Inputs 0-7, outputs 8 and 15, upgrades 9-12, component 13, fluid item 14; it takes energy and
 * fluid in.
 */
public class AssemblerBlockEntity extends BaseMachineBlockEntity {
    public AssemblerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ASSEMBLY_BE.get(), pos, state, 16, MachineFaceConfig.concat(range(0, 7), range(9, 14)), new int[]{8, 15},
                AssemblerHandler::insert, AssemblerHandler::extract, 100000, 16000);
    }

    /** The assembler uses its fluid, so its faces only fill the tank. */
    @Override
    public FluidStacksResourceHandler getFluidHandler(@Nullable Direction direction) {
        return direction == null ? fluidTank : MachineFaceConfig.insertOnlyFluid(fluidTank);
    }
}
