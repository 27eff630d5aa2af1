/*
 * A menu slot that only accepts a stack whose item is a PetSkinItem, and only if the backing
 * handler also accepts it for this slot index. Both stack-size overrides return 1, so the slot
 * holds one item even when the stack is larger.
 */
package com.telsalor.nexus.companion.slots;

import com.telsalor.nexus.companion.items.custom.PetSkinItem;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Pet skin slot; only skin items are let in, one per slot.
 */
public class PetSkinSlot extends SlotItemHandler {
    public PetSkinSlot(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(itemHandler, index, xPosition, yPosition);
    }

    @Override
    public boolean mayPlace(@NotNull ItemStack stack) {
        // Both checks must pass; the type test comes first, so the handler is only asked about
        // skin items.
        return stack.getItem() instanceof PetSkinItem && getItemHandler().isItemValid(getSlotIndex(), stack);
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public int getMaxStackSize(@NotNull ItemStack stack) {
        return 1;
    }
}
