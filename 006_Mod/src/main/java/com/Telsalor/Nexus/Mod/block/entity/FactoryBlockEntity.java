/*
 * Builds the 22-slot factory machine with a 100000 energy size. FactoryHandler's rules decide item
 * access per slot, and slot 16 is handed to the factory renderer.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap.FactoryHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.item.ItemStack;

/** Inputs 0-15, output 16, upgrades 17-20, component 21. */
public class FactoryBlockEntity extends BaseMachineBlockEntity {
    public FactoryBlockEntity(BlockPos pos, BlockState state) {
        // range(0, 15) and range(17, 21) both leave out 16, so the output slot is never on the
        // insert side.
        super(ModBlockEntities.FACTORY_BE.get(), pos, state, 22, MachineFaceConfig.concat(range(0, 15), range(17, 21)), new int[]{16},
                FactoryHandler::insert, FactoryHandler::extract, 100000, 0);
    }

    /** The output slot, drawn over the block. */
    public ItemStack getRenderStack() {
        return itemHandler.getItem(16);
    }
}
