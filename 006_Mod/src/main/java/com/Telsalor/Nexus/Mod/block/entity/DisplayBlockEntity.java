/*
 * Keeps one item in slot 0, which any stack may enter and any face may take out, and returns it
 * live from slot 0 whenever the display renderer asks.
 */
package com.Telsalor.Nexus.Mod.block.entity;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.item.ItemStack;

/** One slot whose item is drawn over the block. */
public class DisplayBlockEntity extends BaseMachineBlockEntity {
    public DisplayBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DISPLAY_BE.get(), pos, state, 1, new int[]{0}, new int[0],
                (slot, stack) -> true, (slot, direction) -> true, 0, 0);
    }

    public ItemStack getRenderStack() {
        return itemHandler.getItem(0);
    }
}
