// Stand-in for NeoForge's ItemAccessEnergyHandler: energy kept in an int data component of the accessed item.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class ItemAccessEnergyHandler implements EnergyHandler {
    private final ItemAccess access;
    private final DataComponentType<Integer> component;
    private final int capacity;

    public ItemAccessEnergyHandler(ItemAccess access, DataComponentType<Integer> component, int capacity) {
        this.access = access;
        this.component = component;
        this.capacity = capacity;
    }

    private int stored() {
        ItemStack stack = access.getResource().toStack();
        return stack.isEmpty() ? 0 : Math.max(0, stack.getOrDefault(component, 0));
    }

    @Override
    public long getAmountAsLong() {
        return stored();
    }

    @Override
    public long getCapacityAsLong() {
        return capacity;
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        if (amount < 0) throw new IllegalArgumentException("Expected amount to be non-negative: " + amount);
        int stored = stored();
        int inserted = Math.min(amount, Math.max(0, capacity - stored));
        return inserted > 0 && update(stored + inserted, transaction) ? inserted : 0;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        if (amount < 0) throw new IllegalArgumentException("Expected amount to be non-negative: " + amount);
        int stored = stored();
        int extracted = Math.min(amount, stored);
        return extracted > 0 && update(stored - extracted, transaction) ? extracted : 0;
    }

    /** Swaps the accessed item for the same item holding the new amount. */
    private boolean update(int energy, TransactionContext transaction) {
        ItemStack changed = access.getResource().toStack();
        changed.set(component, energy);
        return access.exchange(ItemResource.of(changed), access.getAmount(), transaction) == access.getAmount();
    }
}
