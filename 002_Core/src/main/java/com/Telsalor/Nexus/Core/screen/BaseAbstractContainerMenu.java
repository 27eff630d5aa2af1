/*
 * Base for menus that hold the player's 36 slots first and the menu's own slots after them.
 * Shift-click moves a stack from one group to the other. The index constants assume that order, so
 * a subclass must call addPlayerInventory and addPlayerHotbar before adding its own slots, and
 * must pass the right menuSlotCount.
 */
package com.Telsalor.Nexus.Core.screen;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Base of the machine and item menus: the player's 36 slots come first (inventory, then hotbar),
 * followed by the menu's own slots. Shift-click moves a stack between the two groups.
 */
public abstract class BaseAbstractContainerMenu extends AbstractContainerMenu {
    private static final int HOTBAR_SLOT_COUNT = 9;
    private static final int PLAYER_INVENTORY_ROW_COUNT = 3;
    private static final int PLAYER_INVENTORY_COLUMN_COUNT = 9;
    /**
     * 9 hotbar slots plus 3 rows of 9 make 36, so the menu's own slots start at index 36.
     */
    private static final int VANILLA_SLOT_COUNT = HOTBAR_SLOT_COUNT + PLAYER_INVENTORY_ROW_COUNT * PLAYER_INVENTORY_COLUMN_COUNT;
    private static final int VANILLA_FIRST_SLOT_INDEX = 0;
    private static final int TE_INVENTORY_FIRST_SLOT_INDEX = VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT;

    /**
     * Number of the menu's own slots, added after the player's.
     */
    private final int menuSlotCount;

    protected BaseAbstractContainerMenu(MenuType<?> menuType, int containerId, int menuSlotCount) {
        super(menuType, containerId);
        this.menuSlotCount = menuSlotCount;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // index is a menu slot index, not a container one.
        Slot sourceSlot = slots.get(index);
        if (sourceSlot == null || !sourceSlot.hasItem()) return ItemStack.EMPTY;
        ItemStack sourceStack = sourceSlot.getItem();
        ItemStack copyOfSourceStack = sourceStack.copy();

        // Indexes 0 to 35 are the player's, and 36 up to 36 + menuSlotCount are the menu's. Any
        // index past both groups moves nothing.
        if (index < TE_INVENTORY_FIRST_SLOT_INDEX) {
            // From the player's slots into the menu's own slots.
            if (!moveItemStackTo(sourceStack, TE_INVENTORY_FIRST_SLOT_INDEX, TE_INVENTORY_FIRST_SLOT_INDEX + menuSlotCount, false)) {
                // Returning EMPTY signals that nothing moved.
                return ItemStack.EMPTY;
            }
        } else if (index < TE_INVENTORY_FIRST_SLOT_INDEX + menuSlotCount) {
            // From the menu's slots back into the player's.
            if (!moveItemStackTo(sourceStack, VANILLA_FIRST_SLOT_INDEX, VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }

        // An emptied slot is set to the EMPTY stack rather than left holding a zero-count stack.
        if (sourceStack.getCount() == 0) {
            sourceSlot.set(ItemStack.EMPTY);
        } else {
            sourceSlot.setChanged();
        }
        sourceSlot.onTake(player, sourceStack);
        // The copy from before the move is returned, so the caller can tell that something moved.
        return copyOfSourceStack;
    }

    protected void addPlayerInventory(Inventory playerInventory) {
        for (int i = 0; i < PLAYER_INVENTORY_ROW_COUNT; ++i) {
            for (int l = 0; l < PLAYER_INVENTORY_COLUMN_COUNT; ++l) {
                // Main-inventory container slots 9 to 35, laid out 18 pixels apart, e.g. row 2
                // column 8 is index 35 at (152, 120).
                this.addSlot(new Slot(playerInventory, l + i * 9 + 9, 8 + l * 18, 84 + i * 18));
            }
        }
    }

    protected void addPlayerHotbar(Inventory playerInventory) {
        for (int i = 0; i < HOTBAR_SLOT_COUNT; ++i) {
            // The hotbar uses container slots 0 to 8, in the row at y 142 below the inventory
            // rows.
            this.addSlot(new Slot(playerInventory, i, 8 + i * 18, 142));
        }
    }
}
