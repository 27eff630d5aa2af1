// Stand-in for NeoForge's SimpleEnergyHandler: an energy store with a capacity and per-call insert and extract limits.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class SimpleEnergyHandler implements EnergyHandler {
    private final int capacity;
    private final int maxInsert;
    private final int maxExtract;
    private int energy;
    private final SnapshotJournal<Integer> journal = new SnapshotJournal<>() {
        @Override
        protected Integer createSnapshot() {
            return energy;
        }

        @Override
        protected void revertToSnapshot(Integer snapshot) {
            energy = snapshot;
        }

        @Override
        protected void onRootCommit(Integer originalState) {
            if (originalState != energy) onEnergyChanged(originalState);
        }
    };

    public SimpleEnergyHandler(int capacity, int maxInsert, int maxExtract) {
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    protected void onEnergyChanged(int previousAmount) {
    }

    @Override
    public long getAmountAsLong() {
        return energy;
    }

    @Override
    public long getCapacityAsLong() {
        return capacity;
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        if (amount < 0) throw new IllegalArgumentException("Expected amount to be non-negative: " + amount);
        int inserted = Math.min(Math.min(amount, maxInsert), capacity - energy);
        if (inserted <= 0) return 0;
        journal.updateSnapshots(transaction);
        energy += inserted;
        return inserted;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        if (amount < 0) throw new IllegalArgumentException("Expected amount to be non-negative: " + amount);
        int extracted = Math.min(Math.min(amount, maxExtract), energy);
        if (extracted <= 0) return 0;
        journal.updateSnapshots(transaction);
        energy -= extracted;
        return extracted;
    }

    /** Sets the stored energy outside a transaction, as the owning block entity does. */
    public void set(int amount) {
        energy = Math.max(0, Math.min(capacity, amount));
    }

    public void serialize(ValueOutput output) {
        output.putInt("energy", energy);
    }

    public void deserialize(ValueInput input) {
        energy = Math.max(0, Math.min(capacity, input.getIntOr("energy", 0)));
    }
}
