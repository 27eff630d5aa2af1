// Stand-in for NeoForge's ResourceHandler: indexed storage of one kind of resource, changed inside transactions.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T extends Resource> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    default int getAmountAsInt(int index) {
        return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong(index));
    }

    long getCapacityAsLong(int index, T resource);

    default int getCapacityAsInt(int index, T resource) {
        return (int) Math.min(Integer.MAX_VALUE, getCapacityAsLong(index, resource));
    }

    boolean isValid(int index, T resource);

    /** Adds up to amount of the resource at index; returns how much went in. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Adds up to amount of the resource, index after index; returns how much went in. */
    default int insert(T resource, int amount, TransactionContext transaction) {
        int inserted = 0;
        for (int index = 0; index < size() && inserted < amount; index++) inserted += insert(index, resource, amount - inserted, transaction);
        return inserted;
    }

    /** Takes up to amount of the resource from index; returns how much came out. */
    int extract(int index, T resource, int amount, TransactionContext transaction);
}
