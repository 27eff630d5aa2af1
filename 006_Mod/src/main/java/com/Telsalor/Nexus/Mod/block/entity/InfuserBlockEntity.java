/*
 * Builds the two-slot infuser with no energy or fluid, and shows its input slot on the block.
 */
package com.Telsalor.Nexus.Mod.block.entity;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.item.ItemStack;

/** Input 0, output 1. */
public class InfuserBlockEntity extends BaseMachineBlockEntity {
    public InfuserBlockEntity(BlockPos pos, BlockState state) {
        // Only slot 0 takes stacks and only slot 1 gives them up, from any face.
        super(ModBlockEntities.INFUSER_BE.get(), pos, state, 2, new int[]{0}, new int[]{1},
                (slot, stack) -> slot == 0, (slot, direction) -> slot == 1, 0, 0);
    }

    /** The input slot, drawn over the block. */
    public ItemStack getRenderStack() {
        return itemHandler.getItem(0);
    }
}
