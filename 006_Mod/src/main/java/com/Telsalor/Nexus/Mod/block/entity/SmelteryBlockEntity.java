/*
 * Builds the nine-slot smeltery with a 50000 energy size. Slot 3 alone is extract-side and all
 * others are insert-side, under SmelteryHandler's rules.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap.SmelteryHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Inputs 0-2, output 3, upgrades 4-7, component 8. */
public class SmelteryBlockEntity extends BaseMachineBlockEntity {
    public SmelteryBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SMELTERY_BE.get(), pos, state, 9, new int[]{0, 1, 2, 4, 5, 6, 7, 8}, new int[]{3},
                SmelteryHandler::insert, SmelteryHandler::extract, 50000, 0);
    }
}
