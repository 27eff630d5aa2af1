// Stand-in for NeoForge's ItemAccessItemHandler: item slots kept in an ItemContainerContents data component of the accessed item.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class ItemAccessItemHandler implements ResourceHandler<ItemResource> {
    private final ItemAccess access;
    private final DataComponentType<ItemContainerContents> component;
    private final int size;

    public ItemAccessItemHandler(ItemAccess access, DataComponentType<ItemContainerContents> component, int size) {
        this.access = access;
        this.component = component;
        this.size = size;
    }

    private NonNullList<ItemStack> contents() {
        NonNullList<ItemStack> list = NonNullList.withSize(size, ItemStack.EMPTY);
        ItemContainerContents contents = access.getResource().toStack().get(component);
        if (contents != null) contents.copyInto(list);
        return list;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(contents().get(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return contents().get(index).getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? 64 : resource.toStack().getMaxStackSize();
    }

    /** Any item but the accessed one itself (no container inside itself); subclasses narrow it. */
    @Override
    public boolean isValid(int index, ItemResource resource) {
        return index >= 0 && index < size && !resource.isEmpty() && !resource.is(access.getResource().getItem());
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        // A negative amount, or an empty resource (through isValid), gives 0 in this stub, unlike
        // NeoForge, which throws IllegalArgumentException for either.
        if (amount <= 0 || !isValid(index, resource)) return 0;
        NonNullList<ItemStack> list = contents();
        ItemStack in = list.get(index);
        if (!in.isEmpty() && !ItemResource.of(in).equals(resource)) return 0;
        int room = (int) getCapacityAsLong(index, resource) - in.getCount();
        int inserted = Math.min(amount, room);
        if (inserted <= 0) return 0;
        list.set(index, resource.toStack(in.getCount() + inserted));
        return update(list, transaction) ? inserted : 0;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        NonNullList<ItemStack> list = contents();
        ItemStack in = list.get(index);
        // A negative amount or an empty resource gives 0 here rather than the
        // IllegalArgumentException NeoForge raises.
        if (amount <= 0 || in.isEmpty() || !ItemResource.of(in).equals(resource)) return 0;
        int extracted = Math.min(amount, in.getCount());
        list.set(index, in.getCount() == extracted ? ItemStack.EMPTY : resource.toStack(in.getCount() - extracted));
        return update(list, transaction) ? extracted : 0;
    }

    private boolean update(NonNullList<ItemStack> list, TransactionContext transaction) {
        ItemStack changed = access.getResource().toStack();
        ItemContainerContents contents = ItemContainerContents.fromItems(list);
        if (contents.getSlots() == 0) changed.remove(component);
        else changed.set(component, contents);
        return access.exchange(ItemResource.of(changed), access.getAmount(), transaction) == access.getAmount();
    }
}
