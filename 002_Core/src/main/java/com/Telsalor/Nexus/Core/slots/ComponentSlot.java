package com.Telsalor.Nexus.Core.slots;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;
import com.Telsalor.Nexus.Core.utils.ModUtils;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slot for a machine or tool component: takes only components, one at a time.
 */
public class ComponentSlot extends Slot {
    public ComponentSlot(RestrictedItemStackHandler handler, int index, int x, int y) {
        super(handler, index, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return ModUtils.isComponent(stack) && super.mayPlace(stack);
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}
