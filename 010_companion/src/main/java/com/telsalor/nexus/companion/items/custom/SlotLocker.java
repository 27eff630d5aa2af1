/*
 * Defines an item whose only behaviour of its own is making every stack render with the enchanted
 * glint.
 */
package com.telsalor.nexus.companion.items.custom;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SlotLocker extends Item {

    public SlotLocker(Properties properties) {
        super(properties);
    }


    public boolean isFoil(ItemStack stack) {
        return true;
    }

}
