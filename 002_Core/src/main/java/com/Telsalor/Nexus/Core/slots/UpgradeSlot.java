/*
 * A menu slot that accepts only speed, strength or muffler upgrades, and only where the normal
 * slot rules also allow it.
 */
package com.Telsalor.Nexus.Core.slots;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;
import com.Telsalor.Nexus.Core.utils.ModUtils;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slot for upgrades: takes only upgrade items.
 */
public class UpgradeSlot extends Slot {
    public UpgradeSlot(RestrictedItemStackHandler handler, int index, int x, int y) {
        super(handler, index, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // The upgrade test comes first, and the normal slot rules must then also allow the stack.
        return ModUtils.isUpgrade(stack) && super.mayPlace(stack);
    }
}
