// Stand-in for NeoForge's VanillaContainerWrapper: a Container seen as an item ResourceHandler; every slot, within the container's canPlaceItem.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class VanillaContainerWrapper implements ResourceHandler<ItemResource> {
    private final Container container;
    private final SnapshotJournal<ItemStack[]> journal;

    protected VanillaContainerWrapper(Container container) {
        this.container = container;
        this.journal = new SnapshotJournal<>() {
            @Override
            protected ItemStack[] createSnapshot() {
                ItemStack[] copy = new ItemStack[container.getContainerSize()];
                for (int i = 0; i < copy.length; i++) copy[i] = container.getItem(i).copy();
                return copy;
            }

            @Override
            protected void revertToSnapshot(ItemStack[] snapshot) {
                for (int i = 0; i < snapshot.length; i++) container.setItem(i, snapshot[i]);
            }

            @Override
            protected void onRootCommit(ItemStack[] originalState) {
                container.setChanged();
            }
        };
    }

    public static ResourceHandler<ItemResource> of(Container container) {
        return new VanillaContainerWrapper(container);
    }

    /** The container slot behind index. */
    protected int slot(int index) {
        return index;
    }

    protected boolean canInsert(int slot, ItemStack stack) {
        return container.canPlaceItem(slot, stack);
    }

    protected boolean canExtract(int slot, ItemStack stack) {
        return true;
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(slot(index)));
    }

    @Override
    public long getAmountAsLong(int index) {
        return container.getItem(slot(index)).getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        int max = container.getMaxStackSize();
        return resource.isEmpty() ? max : Math.min(max, resource.toStack().getMaxStackSize());
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return canInsert(slot(index), resource.toStack());
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        // An empty resource or a negative amount gives 0 in this stub, unlike NeoForge, whose item
        // handlers reject both with an IllegalArgumentException through TransferPreconditions.
        if (resource.isEmpty() || amount <= 0) return 0;
        int slot = slot(index);
        ItemStack current = container.getItem(slot);
        if (!canInsert(slot, resource.toStack(amount))) return 0;
        if (!current.isEmpty() && !ItemResource.of(current).equals(resource)) return 0;
        int inserted = (int) Math.min(amount, getCapacityAsLong(index, resource) - current.getCount());
        if (inserted <= 0) return 0;
        journal.updateSnapshots(transaction);
        container.setItem(slot, resource.toStack(current.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        // As with insert, an empty resource or a negative amount gives 0 here, where NeoForge
        // throws IllegalArgumentException.
        if (resource.isEmpty() || amount <= 0) return 0;
        int slot = slot(index);
        ItemStack current = container.getItem(slot);
        if (current.isEmpty() || !ItemResource.of(current).equals(resource) || !canExtract(slot, current)) return 0;
        int extracted = Math.min(amount, current.getCount());
        journal.updateSnapshots(transaction);
        container.setItem(slot, current.getCount() == extracted ? ItemStack.EMPTY : resource.toStack(current.getCount() - extracted));
        return extracted;
    }
}
