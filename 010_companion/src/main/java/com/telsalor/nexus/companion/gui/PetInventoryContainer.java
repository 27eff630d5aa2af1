/*
 * Defines the pet's inventory menu and registers its menu type, which reads the pet's entity id
 * from the open request. The constructor finds that pet and wraps its inventory in an item handler
 * whose methods read and write the pet inventory directly and refuse locked slots. It then lays
 * out the pet slots, if the pet was found, followed by the player's 36. stillValid keeps the
 * screen tied to a living, owned, nearby pet, and quickMoveStack moves shift-clicked stacks
 * between the two slot groups.
 */
package com.telsalor.nexus.companion.gui;

import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.slots.PetArmorSlot;
import com.telsalor.nexus.companion.slots.PetInputSlot;
import com.telsalor.nexus.companion.slots.PetModuleSlot;
import com.telsalor.nexus.companion.slots.PetSkinSlot;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PetInventoryContainer extends AbstractContainerMenu {
    private final Pet pet;
    private final IItemHandler itemHandler;

    /**
     * Menu types are only registered once this deferred register is attached to the mod event bus.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, "infinity_nexus_companion");
    
    public static final Supplier<MenuType<PetInventoryContainer>> PET_INVENTORY_MENU = 
        MENUS.register("pet_inventory_menu", () -> IMenuTypeExtension.create((windowId, inv, data) -> {
            // The side opening the menu must write the pet's entity id as a var int, because this
            // factory reads it before anything else.
            int petId = data.readVarInt();
            return new PetInventoryContainer(windowId, inv, petId);
        }));

    public PetInventoryContainer(int id, Inventory playerInventory, int petEntityId) {
        super(PET_INVENTORY_MENU.get(), id);
        
        // Resolves the id in the player's own level. A null result leaves only the player slots
        // and makes stillValid false.
        this.pet = (Pet) playerInventory.player.level().getEntity(petEntityId);
        
        // Sized from the pet inventory, or 21 without a pet. The overrides forward each read and
        // write to the pet inventory, so the slots show its live contents.
        this.itemHandler = new ItemStackHandler(pet != null ? pet.getPetInventory().getContainerSize() : 21) {
            @Override
            public ItemStack getStackInSlot(int slot) {
                return pet != null ? pet.getPetInventory().getItem(slot) : ItemStack.EMPTY;
            }

            @Override
            public void setStackInSlot(int slot, ItemStack stack) {
                // Writes to locked slots are dropped without notice.
                if (pet != null && isSlotAvailable(slot)) {
                    pet.getPetInventory().setItem(slot, stack);
                }
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                if (pet == null) return stack;
                
                if (!isSlotAvailable(slot)) return stack;
                
                ItemStack existingStack = pet.getPetInventory().getItem(slot);
                // getStackLimit caps this at the smaller of getSlotLimit's 64 and the item's own
                // max stack size.
                int limit = this.getStackLimit(slot, stack);
                
                // Insertion is all or nothing: with 40 in the slot and 30 offered against a limit
                // of 64, the total of 70 is over the limit, so all 30 come back untouched.
                if (stack.isEmpty() ||
                        (!existingStack.isEmpty() && !ItemStack.isSameItemSameComponents(stack, existingStack)) ||
                        (existingStack.getCount() + stack.getCount()) > limit) {
                    return stack;
                }
                
                if (!simulate) {
                    if (existingStack.isEmpty()) {
                        // Stores a copy, so the pet inventory does not keep the caller's stack
                        // object.
                        existingStack = stack.copy();
                    } else {
                        existingStack.grow(stack.getCount());
                    }
                    pet.getPetInventory().setItem(slot, existingStack);
                }
                
                return ItemStack.EMPTY;
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                if (pet == null) return ItemStack.EMPTY;
                
                if (!isSlotAvailable(slot)) return ItemStack.EMPTY;
                
                ItemStack existingStack = pet.getPetInventory().getItem(slot);
                if (existingStack.isEmpty()) {
                    return ItemStack.EMPTY;
                }
                
                // Asking for at least the whole stack, for example 15 of 10, empties the slot and
                // returns the whole stack.
                if (existingStack.getCount() <= amount) {
                    if (!simulate) {
                        pet.getPetInventory().setItem(slot, ItemStack.EMPTY);
                    }
                    return existingStack;
                } else {
                    // For a partial take, asking for 4 of 10 returns a copy of 4 and writes the
                    // original back shrunk to 6.
                    ItemStack newStack = existingStack.copy();
                    newStack.setCount(amount);
                    
                    if (!simulate) {
                        existingStack.shrink(amount);
                        pet.getPetInventory().setItem(slot, existingStack);
                    }
                    return newStack;
                }
            }

            @Override
            public int getSlotLimit(int slot) {
                return 64;
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                if (pet == null) return false;
                
                if (!isSlotAvailable(slot)) return false;
                
                return pet.getPetInventory().canPlaceItem(slot, stack);
            }
        };

        // Pet slot indices follow the pet inventory: 0-8 are the input grid, 9-17 the module grid,
        // 18 armor, 19 skin and 20 one more input slot.
        if (pet != null) {
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    int index = row * 3 + col;
                    this.addSlot(new PetInputSlot(itemHandler, index, 62 + col * 18, 12 + row * 18));
                }
            }

            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    // For example, row 1, col 2 gives index 14 at x 152, y 30, to the right of the
                    // input grid.
                    int index = 9 + row * 3 + col;
                    this.addSlot(new PetModuleSlot(itemHandler, index, 116 + col * 18, 12 + row * 18));
                }
            }

            this.addSlot(new PetArmorSlot(itemHandler, 18, 44, 12, pet));

            this.addSlot(new PetSkinSlot(itemHandler, 19, 44, 30));

            this.addSlot(new PetInputSlot(itemHandler, 20, 44, 48));
        }

        // Player main inventory indices 9-35 are drawn below the pet area, and these menu slots
        // come after the pet's.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }

        // Hotbar indices 0-8 sit in their own row at y 142.
        for (int i = 0; i < 9; i++) {
            this.addSlot(new Slot(playerInventory, i, 8 + i * 18, 142));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // A squared distance below 64 keeps the player within 8 blocks. A dead pet, another player
        // or a greater distance ends the menu.
        return pet != null && pet.isAlive() && pet.getOwnerUUID() != null && 
               pet.getOwnerUUID().equals(player.getUUID()) &&
               player.distanceToSqr(pet) < 64;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack itemstack1 = slot.getItem();
            itemstack = itemstack1.copy();

            // Indices below the pet inventory size are pet slots. Stacks from them go to the
            // player slots, filled from the end so the hotbar comes first.
            if (index < (pet != null ? pet.getPetInventory().getContainerSize() : 21)) {
                if (!this.moveItemStackTo(itemstack1, pet != null ? pet.getPetInventory().getContainerSize() : 20, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Player stacks go into the pet slots in order, and each slot's mayPlace check
                // decides where they can land.
                if (!moveItemStackToWithSlotCheck(itemstack1, 0, pet != null ? pet.getPetInventory().getContainerSize() : 21, false)) {
                    return ItemStack.EMPTY;
                }
            }

            // moveItemStackTo shrinks the source stack in place, so an emptied source slot is
            // cleared and any other slot is marked changed.
            if (itemstack1.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return itemstack;
    }

    /**
     * Locked slots make the handler above refuse inserts, extracts, sets and validity checks.
     */
    private boolean isSlotAvailable(int index) {
        if (pet == null) return false;
        return !pet.getPetInventory().isSlotLocked(index);
    }

    private boolean moveItemStackToWithSlotCheck(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        return this.moveItemStackTo(stack, startIndex, endIndex, reverseDirection);
    }

    public Pet getPet() {
        return pet;
    }
}
