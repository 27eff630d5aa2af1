// Stand-in for NeoForge's EnergyHandler: a store of energy, changed inside transactions.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface EnergyHandler {
    long getAmountAsLong();

    long getCapacityAsLong();

    default int getAmountAsInt() {
        return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong());
    }

    default int getCapacityAsInt() {
        return (int) Math.min(Integer.MAX_VALUE, getCapacityAsLong());
    }

    /** Adds up to amount; returns how much went in. */
    int insert(int amount, TransactionContext transaction);

    /** Takes up to amount; returns how much came out. */
    int extract(int amount, TransactionContext transaction);
}
