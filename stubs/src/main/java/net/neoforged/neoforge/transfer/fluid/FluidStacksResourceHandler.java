// Stand-in for NeoForge's FluidStacksResourceHandler: tanks of one capacity whose contents change inside transactions.
package net.neoforged.neoforge.transfer.fluid;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class FluidStacksResourceHandler implements ResourceHandler<FluidResource> {
    private final FluidStack[] stacks;
    private final int capacity;
    private final SnapshotJournal<FluidStack[]> journal = new SnapshotJournal<>() {
        @Override
        protected FluidStack[] createSnapshot() {
            return stacks.clone();
        }

        @Override
        protected void revertToSnapshot(FluidStack[] snapshot) {
            System.arraycopy(snapshot, 0, stacks, 0, stacks.length);
        }

        @Override
        protected void onRootCommit(FluidStack[] originalState) {
            for (int i = 0; i < stacks.length; i++) {
                if (originalState[i] != stacks[i]) onContentsChanged(i, originalState[i]);
            }
        }
    };

    public FluidStacksResourceHandler(int size, int capacity) {
        this.stacks = new FluidStack[size];
        java.util.Arrays.fill(stacks, FluidStack.EMPTY);
        this.capacity = capacity;
    }

    protected void onContentsChanged(int index, FluidStack previousContents) {
    }

    @Override
    public int size() {
        return stacks.length;
    }

    @Override
    public FluidResource getResource(int index) {
        return FluidResource.of(stacks[index]);
    }

    @Override
    public long getAmountAsLong(int index) {
        return stacks[index].getAmount();
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        return capacity;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        return true;
    }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        checkNonEmptyNonNegative(resource, amount);
        FluidStack current = stacks[index];
        if (!isValid(index, resource) || !current.isEmpty() && !getResource(index).equals(resource)) return 0;
        int inserted = (int) Math.min(amount, getCapacityAsLong(index, resource) - current.getAmount());
        if (inserted <= 0) return 0;
        journal.updateSnapshots(transaction);
        stacks[index] = resource.toStack(current.getAmount() + inserted);
        return inserted;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        checkNonEmptyNonNegative(resource, amount);
        FluidStack current = stacks[index];
        if (current.isEmpty() || !getResource(index).equals(resource)) return 0;
        int extracted = Math.min(amount, current.getAmount());
        if (extracted <= 0) return 0;
        journal.updateSnapshots(transaction);
        stacks[index] = resource.toStack(current.getAmount() - extracted);
        return extracted;
    }

    /** Sets a tank's contents outside a transaction, as the owning block entity does. */
    public void set(int index, FluidResource resource, int amount) {
        stacks[index] = resource.toStack(amount);
    }

    /** A copy of every tank's contents, in order. */
    public java.util.List<FluidStack> copyToList() {
        return java.util.List.of(stacks.clone());
    }

    /** Writes each non-empty tank under its index: the fluid's id and the amount. */
    public void serialize(net.minecraft.world.level.storage.ValueOutput output) {
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].isEmpty()) continue;
            net.minecraft.world.level.storage.ValueOutput tank = output.child(String.valueOf(i));
            // Each tank is saved as just its fluid id and amount, so any data components on the
            // stack are lost, unlike NeoForge's handler, which writes whole fluid stacks.
            tank.putString("id", net.minecraft.core.registries.BuiltInRegistries.FLUID.getKey(stacks[i].getFluid()).toString());
            tank.putInt("amount", stacks[i].getAmount());
        }
    }

    /** Reads what serialize wrote; a tank missing from the input is empty. */
    public void deserialize(net.minecraft.world.level.storage.ValueInput input) {
        for (int i = 0; i < stacks.length; i++) {
            stacks[i] = input.child(String.valueOf(i))
                    .map(tank -> new FluidStack(net.minecraft.core.registries.BuiltInRegistries.FLUID.getValue(
                            net.minecraft.resources.Identifier.parse(tank.getStringOr("id", "minecraft:empty"))), tank.getIntOr("amount", 0)))
                    .orElse(FluidStack.EMPTY);
        }
    }

    private static void checkNonEmptyNonNegative(FluidResource resource, int amount) {
        if (resource.isEmpty()) throw new IllegalArgumentException("Expected resource to be non-empty");
        if (amount < 0) throw new IllegalArgumentException("Expected amount to be non-negative: " + amount);
    }
}
