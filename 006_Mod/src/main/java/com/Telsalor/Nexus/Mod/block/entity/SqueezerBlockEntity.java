/*
 * Builds the nine-slot squeezer with a 50000 energy size and a 16000 fluid size. Slots 1 and 3 are
 * extract-side and the other seven are insert-side, all under SqueezerHandler's rules.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap.SqueezerHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Input 0, outputs 1 and 3, fluid item 2, upgrades 4-7, component 8; it makes fluid. */
public class SqueezerBlockEntity extends BaseMachineBlockEntity {
    public SqueezerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SQUEEZER_BE.get(), pos, state, 9, new int[]{0, 2, 4, 5, 6, 7, 8}, new int[]{1, 3},
                SqueezerHandler::insert, SqueezerHandler::extract, 50000, 16000);
    }
}
