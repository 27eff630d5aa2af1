/*
 * Lets a player edit the upgrades and the component stored inside the energy blade held in one
 * hand. On construction the blade's stored stack list is copied into a three-slot handler: slots 0
 * and 1 take upgrades and slot 2 takes a component. Every later slot change is written back onto
 * the blade as a data component, on the server side only. broadcastChanges copies energy, capacity
 * and both levels from the blade into four synced integers, and the screen reads them through the
 * getters.
 */
package com.Telsalor.Nexus.Mod.screen.energyblade;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;
import com.Telsalor.Nexus.Core.screen.BaseAbstractContainerMenu;
import com.Telsalor.Nexus.Core.slots.ComponentSlot;
import com.Telsalor.Nexus.Core.slots.UpgradeSlot;
import com.Telsalor.Nexus.Core.utils.ModUtils;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;
import com.Telsalor.Nexus.Mod.item.custom.EnergyBladeItem;
import com.Telsalor.Nexus.Mod.screen.ModMenuTypes;
import com.Telsalor.Nexus.Mod.utils.SyncedEnergyHandler;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

public class EnergyBladeMenu extends BaseAbstractContainerMenu {
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack bladeStack;
    private final RestrictedItemStackHandler itemHandler;
    /**
     * Index 0 holds energy, 1 holds capacity, 2 holds the speed level and 3 holds the strength
     * level; only the server writes them, in broadcastChanges.
     */
    private final ContainerData data = new SimpleContainerData(4);

    public EnergyBladeMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        // On the client, the hand holding the blade is read from the extra data sent when the menu
        // opens.
        this(containerId, inventory, extraData.readEnum(InteractionHand.class));
    }

    public EnergyBladeMenu(int containerId, Inventory inventory, InteractionHand hand) {
        super(ModMenuTypes.ENERGY_BLADE_MENU.get(), containerId, 3);
        this.player = inventory.player;
        this.hand = hand;
        // This is the live stack in the hand, not a copy, so saveToStack changes the held item
        // directly and stillValid can compare by identity.
        this.bladeStack = inventory.player.getItemInHand(hand);
        this.itemHandler = new RestrictedItemStackHandler(3);

        // Slot 2 accepts only components, slots 0 and 1 accept only valid upgrades, and any other
        // index is rejected.
        this.itemHandler.setSlotPlacementValidator((slotIndex, stack) -> {
            if (slotIndex == 2) {
                return ModUtils.isComponent(stack);
            }
            return slotIndex < 2 && EnergyBladeItem.isValidUpgrade(stack);
        });

        // The change callback is registered after loading, so filling the slots from the stack
        // cannot trigger a save through it.
        loadFromStack();
        itemHandler.setOnChangeCallback(this::saveToStack);

        addPlayerInventory(inventory);
        addPlayerHotbar(inventory);
        // A negative x places the upgrade slots left of the main panel, on the side tab the screen
        // draws.
        addSlot(new BladeUpgradeSlot(itemHandler, 0, -11, 23));
        addSlot(new BladeUpgradeSlot(itemHandler, 1, -11, 35));
        addSlot(new ComponentSlot(itemHandler, 2, 8, 29));
        addDataSlots(data);
    }

    private void loadFromStack() {
        ItemContainerContents contents = bladeStack.get(ModDataComponents.COMPONENTS);
        if (contents == null) return;

        // Short lists occur because fromItems drops trailing empty stacks. Each entry is placed by
        // type: for example, [component, upgrade] puts the component in slot 2 and the upgrade in
        // slot 1, and leaves slot 0 empty.
        if (contents.getSlots() <= 2) {
            for (int slot = 0; slot < contents.getSlots(); slot++) {
                ItemStack stored = contents.getStackInSlot(slot);
                if (ModUtils.isComponent(stored)) {
                    itemHandler.setItem(2, stored.copy());
                } else if (slot < 2 && EnergyBladeItem.isValidUpgrade(stored)) {
                    itemHandler.setItem(slot, stored.copy());
                }
            }
            return;
        }

        // With three or more entries, the first three are copied by index without validation.
        for (int slot = 0; slot < 3; slot++) {
            itemHandler.setItem(slot, contents.getStackInSlot(slot).copy());
        }
    }

    private void saveToStack() {
        // Client-side menu copies skip the write, so only the server changes the blade's data.
        if (player.level().isClientSide()) return;

        ItemContainerContents contents = createContents();
        // When every slot is empty the contents hold no slots, so the component is removed instead
        // of being stored empty.
        if (contents.getSlots() == 0) {
            bladeStack.remove(ModDataComponents.COMPONENTS);
        } else {
            bladeStack.set(ModDataComponents.COMPONENTS, contents);
        }
    }

    private ItemContainerContents createContents() {
        net.minecraft.core.NonNullList<ItemStack> stacks = net.minecraft.core.NonNullList.withSize(3, ItemStack.EMPTY);
        for (int slot = 0; slot < 3; slot++) {
            stacks.set(slot, itemHandler.getItem(slot).copy());
        }
        return ItemContainerContents.fromItems(stacks);
    }

    public ItemStack getBladeStack() {
        return bladeStack;
    }

    /**
     * Applies the current slot contents to a copy, so the screen can show edits even on the
     * client, where saveToStack never writes.
     */
    public ItemStack getPreviewBladeStack() {
        ItemStack preview = bladeStack.copy();
        ItemContainerContents contents = createContents();
        if (contents.getSlots() == 0) {
            preview.remove(ModDataComponents.COMPONENTS);
        } else {
            preview.set(ModDataComponents.COMPONENTS, contents);
        }
        return preview;
    }

    public EnergyHandler getEnergyStorage() {
        // Wraps synced indices 0 and 1, so the client sees the energy and capacity the server last
        // broadcast.
        return new SyncedEnergyHandler(data, 0, 1);
    }

    public int getSpeedLevel() {
        return data.get(2);
    }

    public int getStrengthLevel() {
        return data.get(3);
    }

    @Override
    public void broadcastChanges() {
        if (!player.level().isClientSide()) {
            data.set(0, EnergyBladeItem.getEnergy(bladeStack));
            data.set(1, EnergyBladeItem.getCapacity(bladeStack));
            data.set(2, EnergyBladeItem.getSpeedLevel(bladeStack));
            data.set(3, EnergyBladeItem.getStrengthLevel(bladeStack));
        }
        super.broadcastChanges();
    }

    @Override
    public boolean stillValid(Player player) {
        // The server closes the menu once the hand no longer holds this exact stack instance or
        // the stack is no longer an energy blade, for example after the item is swapped out.
        if (player.level().isClientSide()) {
            return true;
        }
        return player.getItemInHand(hand) == bladeStack &&
                bladeStack.is(ModItemsAdditions.ENERGY_BLADE.get());
    }

    private static class BladeUpgradeSlot extends UpgradeSlot {
        private BladeUpgradeSlot(RestrictedItemStackHandler handler, int index, int x, int y) {
            super(handler, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return EnergyBladeItem.isValidUpgrade(stack);
        }
    }
}
