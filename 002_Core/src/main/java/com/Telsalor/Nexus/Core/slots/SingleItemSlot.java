/*
 * A menu slot whose stack size is capped at one item, whatever the item's own limit.
 */
package com.Telsalor.Nexus.Core.slots;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;

import net.minecraft.world.inventory.Slot;

/**
 * Slot that holds at most one item.
 */
public class SingleItemSlot extends Slot {
    public SingleItemSlot(RestrictedItemStackHandler handler, int index, int x, int y) {
        super(handler, index, x, y);
    }

    @Override
    public int getMaxStackSize() {
        // The slot's limit also bounds how much a shift-click or a drop can put in, so one item at
        // most.
        return 1;
    }
}
