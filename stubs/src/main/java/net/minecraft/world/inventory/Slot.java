// Stand-in for Minecraft's Slot: one slot of a container in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Called when a player takes the stack out of this slot. */
    public void onTake(net.minecraft.world.entity.player.Player player, ItemStack stack) {
        setChanged();
    }

    /**
     * Minecraft's Slot.mayPlace always returns true; this stub asks the container's canPlaceItem
     * instead.
     */
    public boolean mayPlace(ItemStack stack) {
        return container.canPlaceItem(slot, stack);
    }
}
