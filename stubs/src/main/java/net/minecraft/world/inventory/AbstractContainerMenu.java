// Stand-in for Minecraft's AbstractContainerMenu: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** The stacks in the menu's slots: the containers' own stacks, not copies. */
    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) items.add(slot.getItem());
        return items;
    }

    public abstract boolean stillValid(Player player);

    /** The host's shift-click on a slot: the stack moved out of it (empty when nothing moved). */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Merges the stack into the slots start..end-1 (from the end when reverse): stacks of the same item first, then empty slots; true when anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack in = slot.getItem();
                if (pass == 0 && !in.isEmpty() && ItemStack.isSameItemSameComponents(stack, in)) {
                    int room = slot.getMaxStackSize(in) - in.getCount();
                    if (room > 0) {
                        int take = Math.min(room, stack.getCount());
                        in.grow(take);
                        stack.shrink(take);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && in.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }

    private final java.util.List<ContainerData> dataSlots = new java.util.ArrayList<>();
    private final java.util.List<Integer> remoteData = new java.util.ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    /** The values of the data are synced to the other side by broadcastChanges, one index after another. */
    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            dataSlots.add(data);
            remoteData.add(0);
        }
    }

    private int dataValue(int id) {
        int base = 0;
        for (int i = 0; i < id; i++) if (dataSlots.get(i) != dataSlots.get(id)) base = i + 1;
        return dataSlots.get(id).get(id - base);
    }

    /** Receives one synced data value (the client side of broadcastChanges). */
    public void setData(int id, int value) {
        int base = 0;
        for (int i = 0; i < id; i++) if (dataSlots.get(i) != dataSlots.get(id)) base = i + 1;
        dataSlots.get(id).set(id - base, value);
    }

    /** The host's connection of this menu to the other side; null while nothing listens. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        for (int i = 0; i < remoteData.size(); i++) remoteData.set(i, Integer.MIN_VALUE);
    }

    /** Sends every changed data value and the slot contents to the listener. */
    public void broadcastChanges() {
        if (synchronizer == null) return;
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataValue(i);
            if (remoteData.get(i) != value) {
                remoteData.set(i, value);
                synchronizer.sendDataChange(this, i, value);
            }
        }
        synchronizer.sendSlotContents(this);
    }

    /**
     * A click on a slot: PICKUP takes the slot's stack onto the cursor, puts the cursor's down (or merges it), or swaps
     * them; QUICK_MOVE shift-moves the stack across. Other click kinds are not modelled.
     */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (input == ContainerInput.QUICK_MOVE) {
            quickMoveStack(player, slotId);
            return;
        }
        if (input != ContainerInput.PICKUP) return;
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (inSlot.isEmpty()) return;
            int take = button == 1 ? (inSlot.getCount() + 1) / 2 : inSlot.getCount();
            carried = inSlot.split(take);
            if (inSlot.isEmpty()) slot.set(ItemStack.EMPTY);
            slot.onTake(player, carried);
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty()) {
                int put = Math.min(button == 1 ? 1 : carried.getCount(), slot.getMaxStackSize(carried));
                slot.set(carried.split(put));
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int put = Math.min(button == 1 ? 1 : carried.getCount(), slot.getMaxStackSize(inSlot) - inSlot.getCount());
                if (put > 0) {
                    inSlot.grow(put);
                    carried.shrink(put);
                    slot.setChanged();
                }
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack old = inSlot;
                slot.set(carried);
                carried = old;
            }
        }
    }

    public ItemStack getCarried() {
        return carried;
    }

    protected static void checkContainerSize(net.minecraft.world.Container container, int minSize) {
        if (container.getContainerSize() < minSize) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minSize);
        }
    }

    /** The block at the access's position is still the given block and the player is within 8 blocks of it. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, net.minecraft.world.level.block.Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public void removed(Player player) {
    }
}
