/*
 * Wraps an ItemStack so a data component can hold it and compare it by content.
 */
package com.Telsalor.Nexus.Mod.component;

import com.mojang.serialization.Codec;

import net.minecraft.world.item.ItemStack;

/**
 * One stack kept in a data component (a battery's or toolkit's inserted component).
 */
public record ItemStackComponent(ItemStack itemStack) {
    /**
     * OPTIONAL_CODEC lets the component hold an empty stack.
     */
    public static final Codec<ItemStackComponent> CODEC =
            ItemStack.OPTIONAL_CODEC.xmap(ItemStackComponent::new, ItemStackComponent::itemStack);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof ItemStackComponent other && ItemStack.matches(itemStack, other.itemStack);
    }

    @Override
    public int hashCode() {
        // This hashes the item, components and count that ItemStack.matches checks, so equal
        // values hash alike: hash h with 3 items gives 31h + 3.
        return 31 * ItemStack.hashItemAndComponents(itemStack) + itemStack.getCount();
    }
}
