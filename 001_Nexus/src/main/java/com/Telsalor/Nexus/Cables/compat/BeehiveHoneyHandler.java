/*
 * Presents a beehive's honey level as one virtual slot of honeycomb that can be extracted but
 * never inserted, reading the block state from the world on every call. Extraction lowers
 * HONEY_LEVEL inside a transaction. SnapshotJournal records the state before the first change, and
 * a rollback writes that snapshot back. Only on the outermost commit is the final state pushed
 * with a full block update.
 */
package com.Telsalor.Nexus.Cables.compat;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Exposes a beehive's honey level as a virtual, extract-only HONEYCOMB stack.
 */
public final class BeehiveHoneyHandler extends SnapshotJournal<BlockState>
        implements ResourceHandler<ItemResource> {
    private final Level level;
    private final BlockPos pos;

    public BeehiveHoneyHandler(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos.immutable();
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public ItemResource getResource(int index) {
        Objects.checkIndex(index, size());
        // A level of 0, or a block that is no longer a beehive, reports the empty resource.
        return honeyLevel() > 0 ? ItemResource.of(Items.HONEYCOMB) : ItemResource.EMPTY;
    }

    public long getAmountAsLong(int index) {
        Objects.checkIndex(index, size());
        return honeyLevel();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        Objects.checkIndex(index, size());
        // Capacity counts one honeycomb per honey level, so empty and honeycomb queries both get
        // the hive's maximum and other items get 0.
        return resource.isEmpty() || resource.is(Items.HONEYCOMB) ? BeehiveBlock.MAX_HONEY_LEVELS : 0;
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        Objects.checkIndex(index, size());
        return resource.is(Items.HONEYCOMB);
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, size());
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        return 0;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, size());
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);

        if (!resource.is(Items.HONEYCOMB)) {
            return 0;
        }

        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BeehiveBlock)) {
            return 0;
        }

        int honeyLevel = state.getValue(BeehiveBlock.HONEY_LEVEL);
        // Example: with honey 5, a request for 3 extracts 3 and leaves 2, and a request for 8
        // extracts 5 and leaves 0.
        int extracted = Math.min(honeyLevel, amount);
        if (extracted <= 0) {
            return 0;
        }

        // The snapshot must precede the write so a rollback restores the pre-extraction state;
        // flag 0 defers block updates to onRootCommit.
        updateSnapshots(transaction);
        level.setBlock(pos, state.setValue(BeehiveBlock.HONEY_LEVEL, honeyLevel - extracted), 0);
        return extracted;
    }

    private int honeyLevel() {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof BeehiveBlock ? state.getValue(BeehiveBlock.HONEY_LEVEL) : 0;
    }

    @Override
    protected BlockState createSnapshot() {
        return level.getBlockState(pos);
    }

    @Override
    protected void revertToSnapshot(BlockState snapshot) {
        level.setBlock(pos, snapshot, 0);
    }

    @Override
    protected void onRootCommit(BlockState originalState) {
        BlockState current = level.getBlockState(pos);
        // BlockState instances are shared per property combination, so reference inequality means
        // the hive changed; a block replaced by a non-hive is left alone.
        if (originalState != current && current.getBlock() instanceof BeehiveBlock) {
            // Restore the original state silently, then apply the committed state with a full update.
            level.setBlock(pos, originalState, 0);
            level.setBlockAndUpdate(pos, current);
        }
    }
}
