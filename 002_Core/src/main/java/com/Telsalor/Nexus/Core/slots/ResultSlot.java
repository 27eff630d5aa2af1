/*
 * A menu slot that refuses every stack a player tries to put in but still lets the player take
 * items out.
 */
package com.Telsalor.Nexus.Core.slots;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Output slot: items can only be taken out.
 */
public class ResultSlot extends Slot {
    public ResultSlot(RestrictedItemStackHandler handler, int index, int x, int y) {
        super(handler, index, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // This only limits players in the menu; code that writes to the handler directly can still
        // fill the slot.
        return false;
    }
}
