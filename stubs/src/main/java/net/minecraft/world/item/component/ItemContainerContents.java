// Stand-in for Minecraft's ItemContainerContents: an immutable list of stacks kept in a data component.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /**
     * Encodes a plain list of stacks with empty ones in place, while the game's codec writes each
     * non-empty stack with its slot index and caps the list at 256 entries.
     */
    public static final Codec<ItemContainerContents> CODEC =
            ItemStack.OPTIONAL_CODEC.listOf().xmap(ItemContainerContents::fromItems, c -> c.items);

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /** Copies the stacks; trailing empty stacks are dropped, as the host does. */
    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        int last = stacks.size() - 1;
        while (last >= 0 && stacks.get(last).isEmpty()) last--;
        if (last < 0) return EMPTY;
        List<ItemStack> copy = new ArrayList<>(last + 1);
        for (int i = 0; i <= last; i++) copy.add(stacks.get(i).copy());
        return new ItemContainerContents(List.copyOf(copy));
    }

    public int getSlots() {
        return items.size();
    }

    public ItemStack getStackInSlot(int slot) {
        return items.get(slot).copy();
    }

    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) {
            list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return items.size();
    }
}
