/*
 * Builds the two-slot placer with both slots on the insert side and none on the extract side,
 * using PlacerHandler's per-slot rules.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap.PlacerHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.item.ItemStack;

/** The block to place in 0, component 1. */
public class PlacerBlockEntity extends BaseMachineBlockEntity {
    public PlacerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PLACER_BE.get(), pos, state, 2, new int[]{0, 1}, new int[0],
                PlacerHandler::insert, PlacerHandler::extract, 0, 0);
    }

    public ItemStack getRenderStack(int slot) {
        // The index goes straight to the handler, so it must be 0 or 1.
        return itemHandler.getItem(slot);
    }
}
