/*
 * Builds the three-slot condenser with a 100000 energy size. Slots 0 and 2 sit on the insert side,
 * and slot 1 alone sits on the extract side; MatterCondenserHandler decides what fits each slot.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap.MatterCondenserHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Residual matter in 0, output 1, component 2. */
public class MatterCondenserBlockEntity extends BaseMachineBlockEntity {
    public MatterCondenserBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MATTER_CONDENSER_BE.get(), pos, state, 3, new int[]{0, 2}, new int[]{1},
                MatterCondenserHandler::insert, MatterCondenserHandler::extract, 100000, 0);
    }
}
