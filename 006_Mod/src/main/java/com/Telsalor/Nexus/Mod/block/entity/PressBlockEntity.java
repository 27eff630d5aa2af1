/*
 * Builds the eight-slot press with a 50000 energy size. Slot 2 is the one extract-side slot, every
 * other slot is insert-side, and PressHandler decides what fits.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap.PressHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Inputs 0-1, output 2, upgrades 3-6, component 7. */
public class PressBlockEntity extends BaseMachineBlockEntity {
    public PressBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PRESS_BE.get(), pos, state, 8, new int[]{0, 1, 3, 4, 5, 6, 7}, new int[]{2},
                PressHandler::insert, PressHandler::extract, 50000, 0);
    }
}
