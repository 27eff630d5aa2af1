/*
 * Builds the seven-slot recycler with a 50000 energy size. Slot 1 alone is extract-side and the
 * rest are insert-side, under RecyclerHandler's rules.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap.RecyclerHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Input 0, output 1, upgrades 2-5, component 6. */
public class RecyclerBlockEntity extends BaseMachineBlockEntity {
    public RecyclerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RECYCLER_BE.get(), pos, state, 7, new int[]{0, 2, 3, 4, 5, 6}, new int[]{1},
                RecyclerHandler::insert, RecyclerHandler::extract, 50000, 0);
    }
}
