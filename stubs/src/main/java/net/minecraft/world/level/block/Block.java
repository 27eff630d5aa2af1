// Stand-in for Minecraft's Block: only what this project calls, plus the hooks the host calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        // Each property starts at its first possible value, which the block's constructor may then
        // replace through registerDefaultState.
        for (Property<?> p : stateDefinition.getProperties()) values.put(p, p.getPossibleValues().getFirst());
        defaultState = new BlockState(this, values);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** The state an item places; the default state unless the block looks at the context. */
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        return defaultBlockState();
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public boolean isAir() {
        return false;
    }

    public String getDescriptionId() {
        return BuiltInRegistries.BLOCK.getKey(this).toLanguageKey("block");
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    public Holder<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.wrapAsHolder(this);
    }

    public FluidState getFluidState(BlockState state) {
        // WATERLOGGED is read for every block here, while Minecraft's base block gives empty fluid
        // and leaves waterlogging to its subclasses.
        return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)
                ? Fluids.WATER.defaultFluidState() : Fluids.EMPTY.defaultFluidState();
    }

    /** Turns every horizontal facing the state holds. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Minecraft's base Block gives the state back unchanged and leaves turning to its
        // subclasses.
        BlockState out = state;
        for (Property<?> p : state.getValues().keySet()) {
            if (state.getValue(p) instanceof Direction d && d.getAxis().isHorizontal())
                out = out.setValue((Property) p, rotation.rotate(d));
        }
        return out;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** The host's entry to a right click on this block: item first, then the empty hand. */
    public InteractionResult use(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        InteractionResult r = useItemOn(stack, state, level, pos, player, hand, hit);
        return r == InteractionResult.TRY_WITH_EMPTY_HAND ? useWithoutItem(state, level, pos, player, hit) : r;
    }

    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    private static final Map<BlockState, Integer> STATE_IDS = new HashMap<>();

    /** A number unique to the state (given out in order of first use). */
    public static synchronized int getId(BlockState state) {
        // Ids follow the order states are first asked for, unlike Minecraft's, which are fixed
        // when blocks are registered.
        return STATE_IDS.computeIfAbsent(state, s -> STATE_IDS.size());
    }

    /** Whether the shape fills the whole block. */
    public static boolean isShapeFullBlock(net.minecraft.world.phys.shapes.VoxelShape shape) {
        return shape.isFullBlock();
    }

    /** Drops the stack as an item entity just outside the given face of the block. */
    public static void popResourceFromFace(Level level, BlockPos pos, Direction face, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level,
                pos.getX() + 0.5 + face.getStepX() * 0.75, pos.getY() + 0.5 + face.getStepY() * 0.75,
                pos.getZ() + 0.5 + face.getStepZ() * 0.75, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    /** The block's loot table, blocks/<path> in its namespace. */
    public net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> getLootTable() {
        // The path is always derived from the id, while Minecraft takes the table from the block's
        // properties, which may name another table or none.
        net.minecraft.resources.Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                net.minecraft.resources.Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
    }

    /** A fresh roll of the block's loot table. */
    public static java.util.List<ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        return getDrops(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }

    public static java.util.List<ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                                    net.minecraft.world.entity.Entity breaker, ItemStack tool) {
        net.minecraft.world.level.storage.loot.LootParams.Builder params = new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, net.minecraft.world.phys.Vec3.atCenterOf(pos))
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_STATE, state)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.TOOL, tool);
        if (breaker != null) params.withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, breaker);
        if (blockEntity != null) params.withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_ENTITY, blockEntity);
        return state.getDrops(params);
    }

    /** Drops the stack as an item entity at the block (with a small random offset). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // The doTileDrops game rule is not checked here, unlike Minecraft, which drops nothing
        // while it is off.
        if (level.isClientSide() || stack.isEmpty()) return;
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level,
                pos.getX() + 0.25 + level.random.nextDouble() * 0.5, pos.getY() + 0.25 + level.random.nextDouble() * 0.5,
                pos.getZ() + 0.25 + level.random.nextDouble() * 0.5, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    /** Whether the block at pos is a full solid block that can hold something in the middle of the given face. */
    public static boolean canSupportCenter(Level level, BlockPos pos, Direction face) {
        // The face is ignored and only solid rendering counts, while Minecraft asks whether that
        // face gives centre support.
        return level.getBlockState(pos).isSolidRender();
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** The block an item places, or air. */
    public static Block byItem(Item item) {
        return item instanceof net.minecraft.world.item.BlockItem blockItem ? blockItem.getBlock() : Blocks.AIR;
    }
}
