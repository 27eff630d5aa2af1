/*
 * Crusher storage with seven slots whose per-slot insert and extract rules come from
 * CrusherHandler, a 50000 energy store and no fluid tank.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap.CrusherHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Input 0, output 1, upgrades 2-5, component 6. */
public class CrusherBlockEntity extends BaseMachineBlockEntity {
    public CrusherBlockEntity(BlockPos pos, BlockState state) {
        // Slot 1 is absent from the insertables.
        super(ModBlockEntities.CRUSHER_BE.get(), pos, state, 7, new int[]{0, 2, 3, 4, 5, 6}, new int[]{1},
                CrusherHandler::insert, CrusherHandler::extract, 50000, 0);
    }
}
