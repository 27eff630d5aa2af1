/*
 * Backs the toolkit GUI: a held toolkit item's 18 storage slots and one component slot are
 * mirrored into two item handlers, and every server-side change is written back onto the toolkit
 * stack. The constructor loads contents, component and locks from the stack before it attaches the
 * save callbacks, so loading does not immediately write back. Locks are per-slot ghost items that
 * restrict what a slot accepts. Only the first slots, as many as the component's level allows, may
 * be locked. Lock state is pushed to the client by packet because it is not part of normal slot
 * syncing.
 */
package com.Telsalor.Nexus.Mod.screen.toolkit;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;
import com.Telsalor.Nexus.Core.screen.BaseAbstractContainerMenu;
import com.Telsalor.Nexus.Core.slots.ComponentSlot;
import com.Telsalor.Nexus.Core.utils.ModUtils;
import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;
import com.Telsalor.Nexus.Mod.networking.ModMessages;
import com.Telsalor.Nexus.Mod.networking.packet.ToolkitLocksS2CPacket;
import com.Telsalor.Nexus.Mod.screen.ModMenuTypes;
import com.Telsalor.Nexus.Mod.utils.ToolkitData;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class ToolkitMenu extends BaseAbstractContainerMenu {
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack toolkitStack;
    private final RestrictedItemStackHandler itemHandler;
    /**
     * Holds the single component item whose level decides how many slots can be pinned.
     */
    private final RestrictedItemStackHandler componentHandler = new RestrictedItemStackHandler(1);
    /**
     * Ghost items, one per storage slot, each kept at count 1; an empty entry means the slot is
     * unlocked.
     */
    private final NonNullList<ItemStack> locks = NonNullList.withSize(18, ItemStack.EMPTY);
    /**
     * Set while refreshFromToolkit reloads the handlers, so the save callbacks fired by those
     * setItem calls do not write the half-loaded state back to the stack.
     */
    private boolean refreshing;

    public ToolkitMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        // Client-side constructor: the hand is read from the extra data the server wrote when it
        // opened the menu.
        this(containerId, inventory, extraData.readEnum(InteractionHand.class));
    }

    public ToolkitMenu(int containerId, Inventory inventory, InteractionHand hand) {
        super((MenuType) ModMenuTypes.TOOLKIT_MENU.get(), containerId, 19);
        this.player = inventory.player;
        this.hand = hand;
        this.toolkitStack = inventory.player.getItemInHand(hand);
        this.itemHandler = new RestrictedItemStackHandler(18);
        this.itemHandler.setSlotPlacementValidator(this::allowsSlot);

        loadContents();
        loadComponent();
        loadLocks();
        // Clamping must follow loadComponent, because the pinnable count comes from the loaded
        // component.
        clampLocks();
        itemHandler.setOnChangeCallback(this::saveContents);
        componentHandler.setOnChangeCallback(this::saveComponent);

        addPlayerInventory(inventory);
        addPlayerHotbar(inventory);

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 6; column++) {
                int index = row * 6 + column;
                // Lays out three rows of six slots; for example, index 7 is row 1, column 1, at
                // (62, 29).
                addSlot(new ToolkitSlot(itemHandler, index, 44 + column * 18, 11 + row * 18));
            }
        }
        addSlot(new ComponentSlot(componentHandler, 0, 8, 29));
    }

    public ItemStack getToolkitStack() {
        // Matches the stored stack by identity against the inventory first, so a toolkit moved to
        // another slot is still found; otherwise falls back to whatever toolkit is now in the
        // original hand, or EMPTY.
        if (!toolkitStack.is(ModItemsAdditions.TOOLKIT.get())) {
            return ItemStack.EMPTY;
        }
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot) == toolkitStack) {
                return toolkitStack;
            }
        }
        ItemStack inHand = player.getItemInHand(hand);
        return inHand.is(ModItemsAdditions.TOOLKIT.get()) ? inHand : ItemStack.EMPTY;
    }

    private void loadContents() {
        List<ItemStack> stacks = ToolkitData.readContents(getToolkitStack());
        for (int slot = 0; slot < 18; slot++) {
            // Copies are stored so that edits in the handler never alias the stacks read from the
            // toolkit data.
            itemHandler.setItem(slot, stacks.get(slot).copy());
        }
    }

    private void loadLocks() {
        List<ItemStack> stored = ToolkitData.readLocks(getToolkitStack());
        for (int slot = 0; slot < 18; slot++) {
            // copyWithCount(1) keeps each ghost at a single item regardless of what count was
            // stored.
            locks.set(slot, stored.get(slot).copyWithCount(1));
        }
    }

    private void loadComponent() {
        componentHandler.setItem(0, ToolkitData.readComponent(getToolkitStack()).copy());
    }

    /**
     * Server-only resync that reloads every handler from the toolkit stack, then pushes slots and
     * locks to the client. It does not re-clamp locks against the new component.
     */
    public void refreshFromToolkit() {
        if (player.level().isClientSide()) {
            return;
        }
        ItemStack toolkit = getToolkitStack();
        if (!toolkit.is(ModItemsAdditions.TOOLKIT.get())) {
            return;
        }
        refreshing = true;
        try {
            List<ItemStack> stacks = ToolkitData.readContents(toolkit);
            for (int slot = 0; slot < 18; slot++) {
                itemHandler.setItem(slot, stacks.get(slot).copy());
            }
            List<ItemStack> stored = ToolkitData.readLocks(toolkit);
            for (int slot = 0; slot < 18; slot++) {
                locks.set(slot, stored.get(slot).copyWithCount(1));
            }
            componentHandler.setItem(0, ToolkitData.readComponent(toolkit).copy());
        } finally {
            refreshing = false;
        }
        // Runs after the finally block, so changes are broadcast only once the refreshing flag is
        // clear.
        broadcastChanges();
        syncLocks();
    }

    public int getPinnableSlotCount() {
        // Two pinnable slots per component level, capped at 18: level 3 gives 6 slots (indices 0
        // to 5), and an empty slot with level 0 gives none.
        return Math.min(
                18,
                ModUtils.getComponentLevel(componentHandler.getItem(0)) * 2);
    }

    public boolean isSlotPinnable(int slot) {
        return slot >= 0 && slot < getPinnableSlotCount();
    }

    public boolean hasComponent() {
        return !componentHandler.getItem(0).isEmpty();
    }

    /**
     * Drops locks on slots beyond the pinnable range, for example after a lower-level component is
     * inserted, and persists them only on the server and only if something changed.
     */
    private void clampLocks() {
        int pinnable = getPinnableSlotCount();
        boolean changed = false;
        for (int slot = pinnable; slot < 18; slot++) {
            if (!locks.get(slot).isEmpty()) {
                locks.set(slot, ItemStack.EMPTY);
                changed = true;
            }
        }
        if (changed && !player.level().isClientSide()) {
            ToolkitData.writeLocks(getToolkitStack(), locks);
        }
    }

    /**
     * Snapshot of all 18 handler stacks written to the toolkit on each server-side change; skipped
     * while refreshing or when the toolkit is no longer found.
     */
    private void saveContents() {
        if (refreshing || player.level().isClientSide()) {
            return;
        }
        ItemStack toolkit = getToolkitStack();
        if (!toolkit.is(ModItemsAdditions.TOOLKIT.get())) {
            return;
        }
        NonNullList<ItemStack> stacks = NonNullList.withSize(18, ItemStack.EMPTY);
        for (int slot = 0; slot < 18; slot++) {
            stacks.set(slot, itemHandler.getItem(slot).copy());
        }
        ToolkitData.writeContents(toolkit, stacks);
    }

    private void saveComponent() {
        if (refreshing || player.level().isClientSide()) {
            return;
        }
        ItemStack toolkit = getToolkitStack();
        if (!toolkit.is(ModItemsAdditions.TOOLKIT.get())) {
            return;
        }
        ToolkitData.writeComponent(toolkit, componentHandler.getItem(0).copy());
        // A component change can shrink the pinnable range, so locks are clamped and resynced
        // after each save.
        clampLocks();
        syncLocks();
    }

    private void consumeComponent() {
        if (!ConfigUtils.toolkit_component_durability) {
            return;
        }
        ItemStack component = componentHandler.getItem(0);
        if (component.isEmpty()) {
            return;
        }
        // The component is replaced into its slot afterwards so the handler's change callback runs
        // and saveComponent persists the updated component and re-clamps locks.
        ModUtils.useComponent(component, player.level(), player.blockPosition());
        componentHandler.setItem(0, component.isEmpty() ? ItemStack.EMPTY : component);
    }

    public ItemStack getLock(int slot) {
        return slot >= 0 && slot < 18 ? locks.get(slot) : ItemStack.EMPTY;
    }

    public boolean isSlotLocked(int slot) {
        return !getLock(slot).isEmpty();
    }

    /**
     * Placement rule for storage slots: removal is always allowed, toolkits are never accepted,
     * and a locked slot accepts only the same item as its ghost.
     */
    public boolean allowsSlot(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return true;
        }
        if (stack.is(ModItemsAdditions.TOOLKIT.get())) {
            return false;
        }
        ItemStack lock = getLock(slot);
        return lock.isEmpty() || ItemStack.isSameItem(lock, stack);
    }

    /**
     * Locking requires a pinnable slot that currently holds an item, whose type becomes the ghost;
     * unlocking is allowed for any valid index, even one outside the pinnable range.
     */
    public void setSlotLock(int slot, boolean locked) {
        if (slot < 0 || slot >= 18) {
            return;
        }
        if (locked) {
            if (!isSlotPinnable(slot)) {
                playSound(SoundEvents.VILLAGER_NO, 1.0F);
                return;
            }
            ItemStack content = itemHandler.getItem(slot);
            if (content.isEmpty()) {
                return;
            }
            applyLock(slot, content);
        } else {
            applyLock(slot, ItemStack.EMPTY);
        }
        syncLocks();
    }

    /**
     * Persists to the toolkit only on the server; on the client the local list is updated alone.
     */
    private void applyLock(int slot, ItemStack ghost) {
        locks.set(slot, ghost.isEmpty() ? ItemStack.EMPTY : ghost.copyWithCount(1));
        if (!player.level().isClientSide()) {
            ToolkitData.writeLocks(getToolkitStack(), locks);
        }
    }

    public void syncLocks() {
        if (player instanceof ServerPlayer serverPlayer) {
            // Sends an immutable snapshot so later edits to locks cannot alter the packet's list.
            ModMessages.sendToPlayer(new ToolkitLocksS2CPacket(containerId, List.copyOf(locks)), serverPlayer);
        }
    }

    public void applyClientLocks(List<ItemStack> syncedLocks) {
        for (int slot = 0; slot < 18; slot++) {
            // Missing trailing entries in a shorter synced list unlock the remaining slots.
            ItemStack lock = slot < syncedLocks.size() ? syncedLocks.get(slot) : ItemStack.EMPTY;
            locks.set(slot, lock.isEmpty() ? ItemStack.EMPTY : lock.copyWithCount(1));
        }
    }

    /**
     * Moves the stack in a toolkit slot to the last hotbar slot. If that hotbar slot
     * already holds a stack, it is moved to a free inventory slot first. The toolkit
     * slot is locked to the moved item, so it keeps accepting similar items.
     */
    public boolean sendSlotToHotbar(int slot) {
        // Fails in order: bad index, no component or slot not pinnable, toolkit gone, empty source
        // slot, then no room to displace the hotbar item. Each failure except the first and third
        // plays a refusal sound.
        if (slot < 0 || slot >= 18) {
            return false;
        }
        if (!hasComponent() || !isSlotPinnable(slot)) {
            playSound(SoundEvents.VILLAGER_NO, 1.0F);
            return false;
        }
        ItemStack toolkit = getToolkitStack();
        if (!toolkit.is(ModItemsAdditions.TOOLKIT.get())) {
            return false;
        }
        ItemStack source = itemHandler.getItem(slot);
        if (source.isEmpty()) {
            playSound(SoundEvents.VILLAGER_NO, 1.0F);
            return false;
        }

        Inventory inventory = player.getInventory();
        int emptySlot = -1;
        if (!inventory.getItem(8).isEmpty()) {
            // The last hotbar slot (inventory index 8) is occupied, so a free slot for its item is
            // found before anything is moved; a negative result aborts without changes.
            emptySlot = ToolkitData.findEmptySlot(player, 8);
            if (emptySlot < 0) {
                playSound(SoundEvents.VILLAGER_NO, 1.0F);
                return false;
            }
        }

        ItemStack moved = source.copy();
        // The toolkit's stored contents are cleared directly, then the handler slot is emptied and
        // the slot is locked to the moved item so matching items return to it.
        NonNullList<ItemStack> contents = ToolkitData.readContents(toolkit);
        contents.set(slot, ItemStack.EMPTY);
        ToolkitData.writeContents(toolkit, contents);
        itemHandler.setItem(slot, ItemStack.EMPTY);
        applyLock(slot, moved);

        if (emptySlot >= 0) {
            ItemStack displaced = inventory.getItem(8);
            inventory.setItem(emptySlot, displaced);
            inventory.setItem(8, ItemStack.EMPTY);
        }
        inventory.setItem(8, moved);
        inventory.setChanged();

        syncLocks();
        // Consumed only after the move succeeded; when component durability is disabled by config
        // this does nothing.
        consumeComponent();
        playSound(SoundEvents.ITEM_PICKUP, 1.0F);
        if (player instanceof ServerPlayer) {
            broadcastChanges();
        }
        return true;
    }

    private void playSound(SoundEvent sound, float pitch) {
        player.level().playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 0.8F, pitch);
    }

    @Override
    public boolean stillValid(Player player) {
        // The client always reports valid; the server closes the menu when a different player, a
        // non-toolkit stack, or a different stack in the original hand is found.
        if (player.level().isClientSide()) {
            return true;
        }
        return player == this.player
                && this.toolkitStack.is(ModItemsAdditions.TOOLKIT.get())
                && player.getItemInHand(hand) == this.toolkitStack;
    }
}
