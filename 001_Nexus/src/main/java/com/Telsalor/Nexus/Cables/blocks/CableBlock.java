/*
 * Each cable block keeps six boolean connection properties and derives its outline and collision
 * shapes from them, unless a facade covers it. updateConnections asks connects about each side in
 * a fixed order: the block entity's manual overrides, then its face config, then a compatible
 * neighbouring cable, then a neighbour capability that matches the cable type. Placing or removing
 * a cable marks the network topology changed and has the adjacent cables recompute their
 * connections. A plain neighbour change only flags the block entity. Sneaking with a wrench
 * toggles per-side overrides, a facade item applies or copies a facade, and redstone output is
 * read per side from the block entity.
 */
package com.Telsalor.Nexus.Cables.blocks;

import com.Telsalor.Nexus.Cables.CableEventHandler;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.ModDataComponents;
import com.Telsalor.Nexus.Cables.config.CableConfig;
import com.Telsalor.Nexus.Cables.items.FacadeItem;
import com.Telsalor.Nexus.Cables.items.WrenchItem;
import com.Telsalor.Nexus.Cables.network.CableNetwork;
import com.Telsalor.Nexus.Cables.network.GasSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.Nullable;

/**
 * A cable of one type and tier. Each side's connection is a boolean state property; everything
 * else (face configs, facades, manual overrides) lives in the {@link CableBlockEntity}.
 */
public class CableBlock extends Block implements EntityBlock {
    /**
     * These are vanilla's shared side booleans; getProperty is the one mapping from a Direction to
     * its property, and connection updates, shapes and the wrench all use it.
     */
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;

    /** Central cube spanning 5/16 to 11/16 on every axis, as the client overlay draws it. */
    private static final VoxelShape CORE = Shapes.box(
            0.3125, 0.3125, 0.3125,
            0.6875, 0.6875, 0.6875);

    /** Each arm runs from one face of CORE out to the block edge. */
    private static final Map<Direction, VoxelShape> ARMS = Map.of(
            Direction.NORTH, Shapes.box(0.3125, 0.3125, 0.0,    0.6875, 0.6875, 0.3125),
            Direction.SOUTH, Shapes.box(0.3125, 0.3125, 0.6875, 0.6875, 0.6875, 1.0),
            Direction.EAST,  Shapes.box(0.6875, 0.3125, 0.3125, 1.0,    0.6875, 0.6875),
            Direction.WEST,  Shapes.box(0.0,    0.3125, 0.3125, 0.3125, 0.6875, 0.6875),
            Direction.UP,    Shapes.box(0.3125, 0.6875, 0.3125, 0.6875, 1.0,    0.6875),
            Direction.DOWN,  Shapes.box(0.3125, 0.0,    0.3125, 0.6875, 0.3125, 0.6875)
    );

    /**
     * cableType decides which neighbour capabilities count as a connection and whether the block
     * emits redstone; cableTier is only stored and returned here.
     */
    private final CableType cableType;
    private final CableTier cableTier;

    /**
     * Every side starts unconnected; real values appear only when updateConnections runs with the
     * block entity present.
     */
    public CableBlock(CableType cableType, CableTier cableTier, Properties properties) {
        super(properties);
        this.cableType = cableType;
        this.cableTier = cableTier;
        registerDefaultState(defaultBlockState()
                .setValue(NORTH, false).setValue(SOUTH, false)
                .setValue(EAST, false).setValue(WEST, false)
                .setValue(UP, false).setValue(DOWN, false));
    }

    public CableType getCableType() {
        return cableType;
    }

    public CableTier getCableTier() {
        return cableTier;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, SOUTH, EAST, WEST, UP, DOWN);
    }

    /**
     * The switch covers all six Direction constants, so it needs no default branch.
     */
    public static BooleanProperty getProperty(Direction direction) {
        return switch (direction) {
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            case UP -> UP;
            case DOWN -> DOWN;
        };
    }

    // --- Connections --------------------------------------------------------

    /**
     * Recomputes all six connection properties from the block entity's overrides and face
     * configs and from the neighbours, then sets the state and marks the topology changed.
     */
    public static void updateConnections(ServerLevel level, BlockPos pos, BlockState state) {
        // Both guards return silently, so a non-cable position, or a cable whose block entity is
        // not there yet, changes nothing and does not mark the topology changed.
        if (!(state.getBlock() instanceof CableBlock cable)) return;
        if (!(level.getBlockEntity(pos) instanceof CableBlockEntity be)) return;
        BlockState updated = state;
        // The new state is built in a local so the block is written at most once, however many
        // sides change.
        for (Direction direction : Direction.values()) {
            updated = updated.setValue(getProperty(direction), cable.connects(level, pos, be, direction));
        }
        if (!updated.equals(state)) {
            level.setBlock(pos, updated, Block.UPDATE_ALL);
        }
        // This runs even when the state is unchanged, so an override or face config change that
        // leaves the properties alone still invalidates cached networks.
        CableNetwork.markTopologyChanged(level);
    }

    /** Has every cable next to pos recompute its connections. */
    public static void notifyAdjacentCables(ServerLevel level, BlockPos pos) {
        // Only the six direct neighbours recompute, and they do not notify further, so there is no
        // cascade. Each neighbour's connects call reads this cable's overrides for its facing
        // side.
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighborState = level.getBlockState(neighborPos);
            if (neighborState.getBlock() instanceof CableBlock) {
                updateConnections(level, neighborPos, neighborState);
            }
        }
    }

    /**
     * The checks run in this order: forced, disabled, face disabled, neighbour cable, air,
     * capabilities by type, redstone. Example: an ITEM cable beside a chest returns true at the
     * item capability check. Beside a redstone lamp it returns false, because only UNIVERSAL and
     * REDSTONE cables reach the lamp test.
     */
    private boolean connects(ServerLevel level, BlockPos pos, CableBlockEntity be, Direction direction) {
        // Manual overrides win over every rule below.
        if (be.isManuallyForced(direction)) return true;
        if (be.isManuallyDisabled(direction)) return false;
        if (be.getFaceConfig(direction).isDisabled()) return false;

        BlockPos neighborPos = pos.relative(direction);
        BlockState neighbor = level.getBlockState(neighborPos);
        Direction side = direction.getOpposite();
        if (neighbor.getBlock() instanceof CableBlock other) {
            // The other cable must carry the same channel (or be universal) and must not have
            // shut its facing side.
            if (!compatible(cableType, other.getCableType())) return false;
            // A neighbour cable with no block entity is accepted. Otherwise it is refused only
            // when the neighbour has shut its facing side, either by a manual override or by its
            // face config. The neighbour's forced override is not consulted here.
            return !(level.getBlockEntity(neighborPos) instanceof CableBlockEntity otherBe)
                    || !(otherBe.isManuallyDisabled(side) || otherBe.getFaceConfig(side).isDisabled());
        }
        // Air only connects when forced, which was handled above.
        if (neighbor.isAir()) return false;

        // A UNIVERSAL cable goes through every capability check in turn, and the first match wins.
        boolean universal = cableType == CableType.UNIVERSAL;
        if ((universal || cableType == CableType.ITEM)
                && level.getCapability(Capabilities.Item.BLOCK, neighborPos, side) != null) return true;
        if ((universal || cableType == CableType.FLUID)
                && level.getCapability(Capabilities.Fluid.BLOCK, neighborPos, side) != null) return true;
        if ((universal || cableType == CableType.ENERGY)
                && level.getCapability(Capabilities.Energy.BLOCK, neighborPos, side) != null) return true;
        if ((universal || cableType == CableType.GAS) && GasSupport.hasCapability(level, neighborPos, side)) return true;
        // This test comes last and returns its result directly, so a UNIVERSAL cable with no
        // capability match connects only to a signal source or a redstone lamp.
        if (universal || cableType == CableType.REDSTONE) {
            return neighbor.isSignalSource() || neighbor.getBlock() instanceof RedstoneLampBlock;
        }
        return false;
    }

    /**
     * The rule is symmetric. ITEM with FLUID is false, ITEM with UNIVERSAL is true, and UNIVERSAL
     * with any type is true.
     */
    private static boolean compatible(CableType a, CableType b) {
        return a == b || a == CableType.UNIVERSAL || b == CableType.UNIVERSAL;
    }

    // --- Block entity ---------------------------------------------------------

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CableBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is given on the client or for any other block entity type, so the cast in the
        // lambda only ever sees cable block entities.
        if (level.isClientSide() || type != ModBlockEntities.CABLE.get()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> ((CableBlockEntity) blockEntity).serverTick();
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        // Nothing is recomputed during the neighbour update; the server-side block entity is only
        // flagged, and the client ignores the event.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof CableBlockEntity be) {
            be.markConnectionsDirty();
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // A state change of this same cable (a connection update) is not a topology change.
        if (oldState.is(state.getBlock()) || !(level instanceof ServerLevel serverLevel)) return;
        CableNetwork.markTopologyChanged(serverLevel);
        // Each notified neighbour calls updateConnections, which marks the topology changed again.
        notifyAdjacentCables(serverLevel, pos);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The version bump makes every cable drop its cached network, including ones through here.
        CableNetwork.markTopologyChanged(level);
        // Each adjacent cable recomputes and drops its arm toward this position, since connects
        // now finds air or a different block there.
        notifyAdjacentCables(level, pos);
    }

    // --- Shapes ---------------------------------------------------------------

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // When any facade is present, the cable outline is hidden. A full facade uses its block's
        // own shape, read from the north entry. Any other facade coverage gives a full cube.
        if (level.getBlockEntity(pos) instanceof CableBlockEntity be && be.hasFacade()) {
            return be.isFullFacade() ? be.getFacade(Direction.NORTH).getShape(level, pos, context) : Shapes.block();
        }
        return cableShape(state);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // This follows the same rule as getShape, so the player collides with exactly what is
        // outlined.
        if (level.getBlockEntity(pos) instanceof CableBlockEntity be && be.hasFacade()) {
            return be.isFullFacade() ? be.getFacade(Direction.NORTH).getCollisionShape(level, pos, context) : Shapes.block();
        }
        return cableShape(state);
    }

    /**
     * The shape starts from CORE and adds the arm for each connected side. Example: with only EAST
     * and WEST set, the result is a bar along x from 0 to 1 with the core's cross-section.
     */
    private static VoxelShape cableShape(BlockState state) {
        VoxelShape shape = CORE;
        for (Direction direction : Direction.values()) {
            if (state.getValue(getProperty(direction))) shape = Shapes.or(shape, ARMS.get(direction));
        }
        return shape;
    }

    // --- Interaction ------------------------------------------------------------

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // A missing block entity, or an item this block does not handle, falls through to the
        // empty-hand interaction.
        if (!(level.getBlockEntity(pos) instanceof CableBlockEntity be)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        if (stack.getItem() instanceof FacadeItem) return useFacade(stack, level, pos, player, hit, be);
        // The wrench acts only while sneaking; a wrench used without sneaking falls through like
        // any other item.
        if (stack.getItem() instanceof WrenchItem && player.isShiftKeyDown()) return useWrench(state, level, pos, hit, be);
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /** Applies the held facade, or copies the cable's facade into an empty one. */
    private static InteractionResult useFacade(ItemStack stack, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit, CableBlockEntity be) {
        // With covers turned off in the config, facade use fails on both client and server.
        if (!CableConfig.coversEnabled()) return InteractionResult.FAIL;
        if (!level.mayInteract(player, pos) || !player.mayUseItemAt(pos, hit.getDirection(), stack)) {
            return InteractionResult.FAIL;
        }
        // A null state marks a blank facade item.
        BlockState held = FacadeItem.getState(stack);
        // The facade is read from the clicked face, which only matters while the coverage is
        // partial.
        BlockState current = be.getFacade(hit.getDirection());
        if (held == null) {
            // An empty facade takes a copy of the cable's facade; nothing is applied or used up.
            if (current == null) return InteractionResult.PASS;
            if (!level.isClientSide()) stack.set(ModDataComponents.FACADE_STATE.get(), current);
            return InteractionResult.SUCCESS;
        }
        // The same facade applied again changes nothing and costs nothing.
        if (be.isFullFacade() && held.equals(current)) return InteractionResult.SUCCESS;
        // The client reports success without changing anything; the server does the work below.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (current != null) {
            // The facade being replaced goes back to the player's side of the block.
            Block.popResourceFromFace(level, pos, hit.getDirection(), FacadeItem.createStack(current));
        }
        // Every face gets the held state, which replaces any partial coverage.
        be.setFacadeAll(held);
        // Players with infinite materials keep their facade item.
        if (!player.hasInfiniteMaterials()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** Sneak + wrench: a connected arm is disconnected, an unconnected side is connected. */
    private static InteractionResult useWrench(BlockState state, Level level, BlockPos pos, BlockHitResult hit,
                                               CableBlockEntity be) {
        // When no arm is resolved under the cursor, the clicked face of the block is used instead.
        Direction face = CableEventHandler.resolveTargetFace(state, pos, hit);
        if (face == null) face = hit.getDirection();
        // On the client the result is success with no change; only the server edits overrides.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;
        // Three cases apply. A connected side is disabled. A manually disabled side is re-enabled,
        // recomputed, and forced only if it still does not connect: a side facing a chest
        // reconnects by itself, while one facing air gets forced. Any other side is forced.
        if (state.getValue(getProperty(face))) {
            be.disableConnection(face);
        } else if (be.isManuallyDisabled(face)) {
            be.enableConnection(face);
            updateConnections(serverLevel, pos, serverLevel.getBlockState(pos));
            // A side that does not connect by itself once re-enabled is forced.
            if (!serverLevel.getBlockState(pos).getValue(getProperty(face))) be.forceConnection(face);
        } else {
            be.forceConnection(face);
        }
        // This cable is recomputed before its neighbours, so each neighbour's connects call
        // already sees the new override for its facing side.
        updateConnections(serverLevel, pos, serverLevel.getBlockState(pos));
        notifyAdjacentCables(serverLevel, pos);
        return InteractionResult.SUCCESS;
    }

    // --- Redstone ---------------------------------------------------------------

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Only REDSTONE and UNIVERSAL cables are signal sources; other types return false here.
        return cableType == CableType.REDSTONE || cableType == CableType.UNIVERSAL;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Minecraft passes the direction as seen from the querying block, so its opposite is the
        // cable's own face toward that block.
        return level.getBlockEntity(pos) instanceof CableBlockEntity be ? be.getSignalOutput(direction.getOpposite()) : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Strong power is reported with the same value as weak power.
        return getSignal(state, level, pos, direction);
    }

    // --- Drops ------------------------------------------------------------------

    /** The cable's own loot plus its facade, once however many faces carry it. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The drops are copied into an ArrayList so the facade stack can be appended.
        List<ItemStack> drops = new ArrayList<>(super.getDrops(state, params));
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof CableBlockEntity be && be.hasFacade()) {
            // Only one facade stack is dropped, taken from the first covered face, however many
            // faces are covered. getFirst throws on an empty list, so this relies on coveredFaces
            // having an entry whenever hasFacade is true.
            drops.add(FacadeItem.createStack(be.coveredFaces().getFirst()));
        }
        return drops;
    }
}
