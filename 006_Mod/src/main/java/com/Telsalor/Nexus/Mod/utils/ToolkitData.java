package com.Telsalor.Nexus.Mod.utils;

import com.Telsalor.Nexus.Core.utils.ModUtils;
import com.Telsalor.Nexus.Mod.component.ItemStackComponent;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

/**
 * Shared logic for the Toolkit: reading/writing its contents and component, locking/marking,
 * and slot matching.
 * <p>
 * Carried per-stack as data components:
 * <ul>
 *   <li>{@link ModDataComponents#TOOLKIT_CONTENTS} - 18-slot container of stored items</li>
 *   <li>{@link ModDataComponents#TOOLKIT_LOCKS}    - 18-slot container of the per-slot ghost locks
 *       (1 item = that slot pins that item). Persisting them on the stack is what makes a locked
 *       slot reject off-lock insertion.</li>
 *   <li>{@link ModDataComponents#TOOLKIT_COMPONENT} - wrapped injected component (durability/consume)</li>
 * </ul>
 * Locks live in their own container so writing contents never wipes the locks.
 */
public final class ToolkitData {

    /**
     * Both containers are padded or truncated to this size, so slot indices are 0-17.
     */
    public static final int SLOT_COUNT = 18;
    public static final int HOTBAR_SLOT = 8;

    private ToolkitData() {
    }

    // ------------------------------------------------------------------
    // Contents + locks (the 18-slot containers)
    // ------------------------------------------------------------------

    /** The toolkit's 18 stored stacks (empty stacks included), never null. */
    public static NonNullList<ItemStack> readContents(ItemStack toolkit) {
        // The list is padded to 18 so callers can index any slot even when the component is absent
        // or stores fewer slots.
        NonNullList<ItemStack> list = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
        ItemContainerContents contents = toolkit.get(ModDataComponents.TOOLKIT_CONTENTS);
        if (contents != null) {
            contents.copyInto(list);
        }
        return list;
    }

    /** The toolkit's 18 lock stacks (ghost; empty = slot not locked), never null. */
    public static NonNullList<ItemStack> readLocks(ItemStack toolkit) {
        NonNullList<ItemStack> list = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
        ItemContainerContents locks = toolkit.get(ModDataComponents.TOOLKIT_LOCKS);
        if (locks != null) {
            locks.copyInto(list);
        }
        return list;
    }

    /** Build an 18-slot {@link ItemContainerContents} snapshot from a stack list. */
    public static ItemContainerContents toContents(List<ItemStack> stacks) {
        NonNullList<ItemStack> copy = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
        // Lists longer than 18 are truncated and shorter ones padded with EMPTY. Each stack is
        // copied, so later changes to the caller's list do not reach the stored snapshot.
        for (int i = 0; i < SLOT_COUNT && i < stacks.size(); i++) {
            copy.set(i, stacks.get(i).copy());
        }
        return ItemContainerContents.fromItems(copy);
    }

    /** Write the 18 stored stacks onto the toolkit ({@link ModDataComponents#TOOLKIT_CONTENTS}). */
    public static void writeContents(ItemStack toolkit, List<ItemStack> stacks) {
        // Non-toolkit stacks are ignored silently, and the same holds for the other write methods.
        if (!toolkit.is(ModItemsAdditions.TOOLKIT.get())) return;
        ItemContainerContents contents = toContents(stacks);
        // A snapshot reporting zero slots removes the component instead of storing it, and
        // readContents then falls back to all EMPTY.
        if (contents.getSlots() == 0) {
            toolkit.remove(ModDataComponents.TOOLKIT_CONTENTS);
        } else {
            toolkit.set(ModDataComponents.TOOLKIT_CONTENTS, contents);
        }
    }

    /**
     * Write the 18 lock (ghost) stacks onto the toolkit
     * ({@link ModDataComponents#TOOLKIT_LOCKS}) - kept separate from contents so a content write
     * never wipes the locks.
     */
    public static void writeLocks(ItemStack toolkit, List<ItemStack> locks) {
        if (!toolkit.is(ModItemsAdditions.TOOLKIT.get())) return;
        NonNullList<ItemStack> copy = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
        for (int i = 0; i < SLOT_COUNT && i < locks.size(); i++) {
            ItemStack lock = locks.get(i);
            copy.set(i, lock.isEmpty() ? ItemStack.EMPTY : lock.copyWithCount(1));
        }
        ItemContainerContents contents = ItemContainerContents.fromItems(copy);
        if (contents.getSlots() == 0) {
            toolkit.remove(ModDataComponents.TOOLKIT_LOCKS);
        } else {
            toolkit.set(ModDataComponents.TOOLKIT_LOCKS, contents);
        }
    }

    // ------------------------------------------------------------------
    // Injected component (durability / consume)
    // ------------------------------------------------------------------

    /** The inserted component, with durability; EMPTY if none. Do not mutate the result directly. */
    public static ItemStack readComponent(ItemStack toolkit) {
        ItemStackComponent wrapper = toolkit.get(ModDataComponents.TOOLKIT_COMPONENT);
        // The result is a copy, and changes reach the toolkit only through writeComponent.
        return wrapper == null ? ItemStack.EMPTY : wrapper.itemStack().copy();
    }

    /**
     * How many of the toolkit's 18 slots can be pinned: 2 per level of the injected component,
     * capped at 18. 0 without a component.
     */
    public static int getPinnableSlotCount(ItemStack toolkit) {
        int level = ModUtils.getComponentLevel(readComponent(toolkit));
        // For example, level 3 gives 6 pinnable slots (0-5), level 9 or higher gives 18, and level
        // 0 gives none.
        return Math.min(SLOT_COUNT, level * 2);
    }

    /** Set or clear (EMPTY) the inserted component. */
    public static void writeComponent(ItemStack toolkit, ItemStack component) {
        if (!toolkit.is(ModItemsAdditions.TOOLKIT.get())) return;
        if (component.isEmpty()) {
            toolkit.remove(ModDataComponents.TOOLKIT_COMPONENT);
        } else {
            toolkit.set(ModDataComponents.TOOLKIT_COMPONENT, new ItemStackComponent(component.copy()));
        }
    }

    /**
     * Consume one use of the injected component. Skipped when
     * {@code toolkit_component_durability} is off.
     */
    public static void consumeComponent(ItemStack toolkit, Level level, BlockPos pos) {
        // With the option off, no use is consumed and locks are never clamped here.
        if (!ConfigUtils.toolkit_component_durability) return;
        ItemStack component = readComponent(toolkit);
        if (component.isEmpty()) return;
        // useComponent works on the local copy, which must be written back. If it empties the
        // copy, the stored component is removed.
        ModUtils.useComponent(component, level, pos);
        writeComponent(toolkit, component.isEmpty() ? ItemStack.EMPTY : component);
        // The component level can drop -> fewer pinnable slots now; clear any lock beyond the new count.
        clampLocks(toolkit);
    }

    /** Drop the pinned flag on every slot at or beyond the current pinnable count. */
    private static void clampLocks(ItemStack toolkit) {
        int pinnable = getPinnableSlotCount(toolkit);
        NonNullList<ItemStack> locks = readLocks(toolkit);
        boolean changed = false;
        // For example, a drop from 6 to 4 pinnable slots clears the locks at 4 and 5. Items stored
        // in those slots are left in place.
        for (int i = pinnable; i < SLOT_COUNT; i++) {
            if (!locks.get(i).isEmpty()) {
                locks.set(i, ItemStack.EMPTY);
                changed = true;
            }
        }
        // Locks are written only when something was cleared, so an unchanged toolkit is not
        // rewritten.
        if (changed) writeLocks(toolkit, locks);
    }

    // ------------------------------------------------------------------
    // Locks (marker lock) - per-slot ghost items on the lock container
    // ------------------------------------------------------------------

    /** The lock (ghost) at {@code slot}; EMPTY if the slot isn't locked. */
    public static ItemStack getLock(ItemStack toolkit, int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) return ItemStack.EMPTY;
        ItemContainerContents locks = toolkit.get(ModDataComponents.TOOLKIT_LOCKS);
        // The stored lock container may report fewer than 18 slots, so higher indices read as
        // unlocked.
        if (locks == null || slot >= locks.getSlots()) return ItemStack.EMPTY;
        return locks.getStackInSlot(slot);
    }

    /** True if the slot has a lock (1 ghost item pinned to it). */
    public static boolean isLocked(ItemStack toolkit, int slot) {
        return !getLock(toolkit, slot).isEmpty();
    }

    /**
     * Pin (a ghost) or clear (empty) the lock on {@code slot}. A non-empty ghost is stored as
     * a single item (count 1) - it's a filter, not a real stack.
     */
    public static void setLock(ItemStack toolkit, int slot, ItemStack ghost) {
        if (slot < 0 || slot >= SLOT_COUNT) return;
        NonNullList<ItemStack> locks = readLocks(toolkit);
        locks.set(slot, ghost.isEmpty() ? ItemStack.EMPTY : ghost.copyWithCount(1));
        writeLocks(toolkit, locks);
    }

    /** True if {@code lock} and {@code candidate} are the same item (count ignored). */
    public static boolean matchesLock(ItemStack lock, ItemStack candidate) {
        // An empty lock never matches, so an unlocked slot matches no candidate.
        return !lock.isEmpty() && !candidate.isEmpty() && ItemStack.isSameItem(lock, candidate);
    }

    /**
     * Locks (allow-list): can {@code slot} hold {@code stack}? {@code true} whenever the slot has
     * no lock (free slot), otherwise only if {@code stack} matches the locked item. The only thing
     * refused in a free slot is a toolkit itself - no nesting.
     */
    public static boolean slotAllows(ItemStack toolkit, int slot, ItemStack stack) {
        // An empty stack is always allowed, for example when a slot is being cleared.
        if (stack.isEmpty()) return true;
        // No nesting: a toolkit can never be stored inside a toolkit, even an empty one.
        if (stack.is(ModItemsAdditions.TOOLKIT.get())) return false;
        ItemStack lock = getLock(toolkit, slot);
        // A free slot takes anything; a locked slot only its item.
        return lock.isEmpty() || ItemStack.isSameItem(lock, stack);
    }

    // ------------------------------------------------------------------
    // Players inventory scanning (server)
    // ------------------------------------------------------------------

    /**
     * A reference to one toolkit in a player's inventory: a main inventory slot, or the offhand
     * when {@linkplain #offhand()} is set.
     */
    public record ToolkitRef(int slot, boolean offhand) {
        /**
         * slot is ignored for offhand refs.
         */
        public ItemStack get(Player player) {
            return offhand ? player.getOffhandItem() : player.getInventory().getItem(slot);
        }

        public void set(Player player, ItemStack stack) {
            if (offhand) {
                player.setItemInHand(InteractionHand.OFF_HAND, stack);
            } else {
                player.getInventory().setItem(slot, stack);
            }
        }
    }

    /** Writable references to every toolkit the player carries (main inventory + offhand). */
    public static List<ToolkitRef> findToolkits(Player player) {
        List<ToolkitRef> out = new ArrayList<>();
        Inventory inv = player.getInventory();
        // Only the main inventory (0 to INVENTORY_SIZE-1) is scanned, in ascending order, and the
        // offhand is added last. Armor slots are never included.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            if (inv.getItem(i).is(ModItemsAdditions.TOOLKIT.get())) out.add(new ToolkitRef(i, false));
        }
        // An offhand ref uses -1 as its slot, which matches no main inventory index.
        if (player.getOffhandItem().is(ModItemsAdditions.TOOLKIT.get())) out.add(new ToolkitRef(-1, true));
        return out;
    }

    /** First empty inventory slot (0-35) excluding {@code except}, or -1 if the inventory is full. */
    public static int findEmptySlot(Player player, int except) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            // With except set to -1, no slot is skipped.
            if (i == except) continue;
            if (inv.getItem(i).isEmpty()) return i;
        }
        return -1;
    }

    /** First inventory slot holding the same item as {@code lock} (skipping {@code exceptToolkit}), or -1. */
    public static int findMatchingSlot(Player player, ItemStack lock, ToolkitRef exceptToolkit) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            // Skip the toolkit's own inventory slot, so we never pull from it.
            if (!exceptToolkit.offhand() && exceptToolkit.slot() == i) continue;
            // For an offhand toolkit no index is skipped, since the offhand lies outside this
            // range.
            if (matchesLock(lock, inv.getItem(i))) return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------
    // Insert into locked slots (the insert half of marker lock)
    // ------------------------------------------------------------------

    /**
     * Move as much of {@code incoming} as fits into the empty pinned slots that lock its item,
     * up to 64 per slot, consuming one component use if anything moved. Mutates
     * {@code incoming} and returns the moved count (0 = untouched).
     */
    public static int insertIntoLockedSlots(ItemStack toolkit, ItemStack incoming, ServerPlayer player) {
        if (incoming.isEmpty()) return 0;
        int pinnable = getPinnableSlotCount(toolkit);
        if (pinnable <= 0) return 0; // no pinnable slots
        NonNullList<ItemStack> contents = readContents(toolkit);
        int moved = 0;
        // Only the pinnable prefix is scanned, and the loop stops as soon as incoming is used up.
        for (int i = 0; i < pinnable && !incoming.isEmpty(); i++) {
            ItemStack lock = getLock(toolkit, i);
            if (lock.isEmpty() || !contents.get(i).isEmpty()) continue; // not pinned, or already holds an item

            if (!matchesLock(lock, incoming)) continue;

            // The take is capped by 64, the max stack size and the available count. For example,
            // 40 ender pearls (max 16) fill one slot with 16 and carry the rest to the next
            // matching slot.
            int canTake = Math.min(Math.min(64, incoming.getMaxStackSize()), incoming.getCount());
            // copyWithCount keeps the incoming item's components on the stored stack.
            contents.set(i, incoming.copyWithCount(canTake));
            incoming.shrink(canTake);
            moved += canTake;
        }
        if (moved > 0) {
            // One component use is consumed per call that moved anything, however many slots were
            // filled.
            writeContents(toolkit, contents);
            consumeComponent(toolkit, player.level(), player.blockPosition());
        }
        return moved;
    }

    // ------------------------------------------------------------------
    // Collect marked (the marker half of marker lock)
    // ------------------------------------------------------------------

    /**
     * Move items from the player's inventory into every toolkit's locked slots. For each pinned
     * slot (a ghost item) that is empty, pull up to 64 of that item from the first inventory slot
     * holding it. Each toolkit that received items consumes one component use.
     * Returns the total moved; when positive a pickup sound is played and the menu resynced.
     * Only the pinnable prefix of the lock layout is scanned.
     */
    public static int collectMarkedItems(ServerPlayer player) {
        int moved = 0;
        for (ToolkitRef ref : findToolkits(player)) {
            ItemStack tk = ref.get(player);
            // tk is the live inventory stack, and the writes below mutate it in place.
            int pinnable = getPinnableSlotCount(tk);
            if (pinnable <= 0) continue;

            NonNullList<ItemStack> contents = readContents(tk);
            boolean changed = false;
            // The same source stack can feed several pinned slots for its item while it still has
            // items left.
            for (int i = 0; i < pinnable; i++) {
                ItemStack lock = getLock(tk, i);
                if (lock.isEmpty() || !contents.get(i).isEmpty()) continue; // not pinned, or already holds an item

                int src = findMatchingSlot(player, lock, ref);
                if (src < 0) continue;

                ItemStack match = player.getInventory().getItem(src);
                int canTake = Math.min(Math.min(64, match.getMaxStackSize()), match.getCount());
                contents.set(i, match.copyWithCount(canTake));
                match.shrink(canTake);
                // An emptied source slot is replaced with ItemStack.EMPTY rather than left holding
                // a zero-count stack.
                if (match.isEmpty()) player.getInventory().setItem(src, ItemStack.EMPTY);
                changed = true;
                moved += canTake;
            }

            if (changed) {
                writeContents(tk, contents);
                // One use is consumed per toolkit that received items, not per slot filled.
                consumeComponent(tk, player.level(), player.blockPosition());
                // The stack is stored back through its ref so the inventory slot or offhand
                // registers the change.
                ref.set(player, tk);
            }
        }
        if (moved > 0) {
            player.getInventory().setChanged();
            // A null player means the sound is sent to every nearby player, including this one.
            player.level().playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.5F, 1.2F);
            // Open menus are resynced so the client sees the moved items right away.
            if (player.containerMenu != null) player.containerMenu.broadcastChanges();
        }
        return moved;
    }
}
