package com.telsalor.nexus.companion.slots;

import com.telsalor.nexus.companion.items.ModuleItem;
import com.telsalor.nexus.companion.items.custom.PetSkinItem;
import com.telsalor.nexus.companion.items.custom.SlotLocker;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

/**
 * General pet inventory slot; only SlotLocker and PetSkinItem modules are let in here.
 */
public class PetInputSlot extends SlotItemHandler {
    public PetInputSlot(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(itemHandler, index, xPosition, yPosition);
    }

    @Override
    public boolean mayPlace(@NotNull ItemStack stack) {
        // Only allow items that are valid for this slot and not modules (unless it's a SlotLocker or PetSkinItem)
        if (!getItemHandler().isItemValid(getSlotIndex(), stack)) {
            return false;
        }
        // Permitir módulos apenas se forem SlotLocker ou PetSkinItem
        return !(stack.getItem() instanceof ModuleItem) || stack.getItem() instanceof SlotLocker || stack.getItem() instanceof PetSkinItem;
    }

    @Override
    public int getMaxStackSize() {
        return super.getMaxStackSize();
    }

    @Override
    public int getMaxStackSize(@NotNull ItemStack stack) {
        // The smaller of the item's own stack limit and the slot limit.
        return Math.min(stack.getMaxStackSize(), getMaxStackSize());
    }
}
