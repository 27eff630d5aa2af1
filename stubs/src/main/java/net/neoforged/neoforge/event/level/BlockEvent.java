// Stand-in for NeoForge's BlockEvent and its place event.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.BlockSnapshot;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /** A block placed by an entity (or by nothing); cancelling puts the old block back. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;
        private final BlockState replacedBlock;
        private final BlockState placedAgainst;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placed, BlockState replaced, BlockState placedAgainst, Entity entity) {
            super(level, pos, placed);
            this.entity = entity;
            this.replacedBlock = replaced;
            this.placedAgainst = placedAgainst;
        }

        public Entity getEntity() {
            return entity;
        }

        /**
         * Builds a new snapshot from the level and position on every call, whereas NeoForge
         * returns the one taken before the block was placed.
         */
        public BlockSnapshot getBlockSnapshot() {
            return BlockSnapshot.create(getLevel().dimension(), getLevel(), getPos());
        }

        public BlockState getPlacedBlock() {
            return getState();
        }

        public BlockState getReplacedBlock() {
            return replacedBlock;
        }

        public BlockState getPlacedAgainst() {
            return placedAgainst;
        }
    }

    /** Farmland about to be trampled back to dirt by a falling entity; cancelling keeps the farmland. */
    public static class FarmlandTrampleEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;
        /**
         * Stored with no getter; NeoForge exposes it through getFallDistance.
         */
        private final double fallDistance;

        public FarmlandTrampleEvent(Level level, BlockPos pos, BlockState state, double fallDistance, Entity entity) {
            super(level, pos, state);
            this.entity = entity;
            this.fallDistance = fallDistance;
        }

        public Entity getEntity() {
            return entity;
        }
    }

    /** A tool's right click about to change a block (a hoe tilling, an axe stripping); the final state may be replaced. */
    public static class BlockToolModificationEvent extends BlockEvent implements ICancellableEvent {
        private final net.minecraft.world.item.context.UseOnContext context;
        private final net.neoforged.neoforge.common.ItemAbility itemAbility;
        private final boolean simulate;
        /**
         * No setter follows, so listeners cannot change it here, unlike NeoForge's setFinalState.
         */
        private BlockState finalState;

        public BlockToolModificationEvent(BlockState originalState, net.minecraft.world.item.context.UseOnContext context,
                                          net.neoforged.neoforge.common.ItemAbility itemAbility, BlockState finalState, boolean simulate) {
            super(context.getLevel(), context.getClickedPos(), originalState);
            this.context = context;
            this.itemAbility = itemAbility;
            this.finalState = finalState;
            this.simulate = simulate;
        }

        public net.minecraft.world.entity.player.Player getPlayer() {
            return context.getPlayer();
        }

        public net.minecraft.world.item.ItemStack getHeldItemStack() {
            return context.getItemInHand();
        }

        public net.neoforged.neoforge.common.ItemAbility getItemAbility() {
            return itemAbility;
        }

        public boolean isSimulated() {
            return simulate;
        }

        public BlockState getFinalState() {
            return finalState;
        }
    }
}
