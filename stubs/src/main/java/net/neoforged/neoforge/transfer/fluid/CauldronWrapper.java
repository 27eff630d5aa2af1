// Stand-in for NeoForge's CauldronWrapper: a cauldron as a fluid handler that holds one bucket of water, moved whole.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class CauldronWrapper extends SnapshotJournal<BlockState> implements ResourceHandler<FluidResource> {
    private static final int BUCKET = 1000;
    private final Level level;
    private final BlockPos pos;

    public CauldronWrapper(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos.immutable();
    }

    private boolean full() {
        BlockState state = level.getBlockState(pos);
        // Only a water cauldron at its top level counts as holding fluid in this stub, whereas
        // NeoForge reads cauldrons through its registered cauldron fluid contents, which also
        // cover lava cauldrons and water at lower levels.
        return state.is(Blocks.WATER_CAULDRON) && state.getValue(LayeredCauldronBlock.LEVEL) == LayeredCauldronBlock.MAX_FILL_LEVEL;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public FluidResource getResource(int index) {
        return full() ? FluidResource.of(Fluids.WATER) : FluidResource.EMPTY;
    }

    @Override
    public long getAmountAsLong(int index) {
        return full() ? BUCKET : 0;
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        return BUCKET;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        return resource.getFluid() == Fluids.WATER;
    }

    /** Only a whole bucket of water fills an empty cauldron. */
    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        if (amount < BUCKET || !isValid(index, resource) || !level.getBlockState(pos).is(Blocks.CAULDRON)) return 0;
        updateSnapshots(transaction);
        level.setBlock(pos, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, LayeredCauldronBlock.MAX_FILL_LEVEL), 0);
        return BUCKET;
    }

    /** Only a full cauldron gives its bucket of water. */
    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        if (amount < BUCKET || !isValid(index, resource) || !full()) return 0;
        updateSnapshots(transaction);
        level.setBlock(pos, Blocks.CAULDRON.defaultBlockState(), 0);
        return BUCKET;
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
    protected void onRootCommit(BlockState original) {
        BlockState now = level.getBlockState(pos);
        if (!now.equals(original)) {
            level.setBlock(pos, original, 0);
            level.setBlockAndUpdate(pos, now);
        }
    }
}
