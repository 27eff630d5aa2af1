// Stand-in for Minecraft's BlockState: a block with property values, compared by value.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Holds the block and an unmodifiable copy of its property values; most queries pass straight to
 * the block's behaviour, while the solidity checks read Properties flags instead of the shapes
 * Minecraft uses.
 */
public class BlockState {
    /** Saved as the block id ("Name") and the property values by name ("Properties"). */
    public static final com.mojang.serialization.Codec<BlockState> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(instance -> instance.group(
            net.minecraft.resources.Identifier.CODEC.fieldOf("Name").forGetter(state -> BuiltInRegistries.BLOCK.getKey(state.getBlock())),
            com.mojang.serialization.Codec.unboundedMap(com.mojang.serialization.Codec.STRING, com.mojang.serialization.Codec.STRING)
                    .optionalFieldOf("Properties", Map.of()).forGetter(BlockState::propertyNames)
    ).apply(instance, BlockState::fromNames));
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(net.minecraft.tags.TagKey<Block> tag) {
        return typeHolder().is(tag);
    }

    /** The seed that picks a position's model variant: the same for the same position. */
    public long getSeed(net.minecraft.core.BlockPos pos) {
        // Uses the packed position as is, unlike Minecraft, which hashes the coordinates into the
        // seed.
        return pos.asLong();
    }

    public boolean isAir() {
        return owner.isAir();
    }

    /** A full opaque block: not air, not a liquid, and neither passable nor see-through. */
    public boolean isSolidRender() {
        BlockBehaviour.Properties p = owner.properties();
        // A partial block counts here unless it sets noOcclusion or noCollision, unlike Minecraft,
        // which tests whether its occlusion shape is full.
        return !isAir() && !(owner instanceof net.minecraft.world.level.block.LiquidBlock) && !p.noCollision && !p.noOcclusion;
    }

    public int getLightEmission() {
        return owner.properties().lightEmission.applyAsInt(this);
    }

    /** Whether the block stops movement (it has collision and is not air). */
    public boolean blocksMotion() {
        return !isAir() && !owner.properties().noCollision && !(owner instanceof net.minecraft.world.level.block.LiquidBlock);
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public Holder<Block> typeHolder() {
        return BuiltInRegistries.BLOCK.wrapAsHolder(owner);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        // Each call builds a new object, unlike Minecraft, which returns one shared instance per
        // value combination, so compare states with equals rather than ==.
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(owner, copy);
    }

    public BlockState rotate(Rotation rotation) {
        return owner.rotate(this, rotation);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos).isFullBlock();
    }

    /** Whether the collision shape covers the whole given side, so it can hold a block there. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction side) {
        return getCollisionShape(level, pos).isFaceFull(side);
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public boolean isSignalSource() {
        return owner.isSignalSource(this);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getSignal(this, level, pos, direction);
    }

    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getDirectSignal(this, level, pos, direction);
    }

    public List<ItemStack> getDrops(LootParams.Builder params) {
        return owner.getDrops(this, params);
    }

    public void randomTick(ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
        getBlock().randomTick(this, level, pos, random);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, orientation, movedByPiston);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<String, String> propertyNames() {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) out.put(e.getKey().getName(), ((Property) e.getKey()).getName(e.getValue()));
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState fromNames(net.minecraft.resources.Identifier id, Map<String, String> names) {
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        BlockState state = block.defaultBlockState();
        for (Map.Entry<String, String> e : names.entrySet()) {
            Property property = block.getStateDefinition().getProperty(e.getKey());
            if (property == null) continue;
            java.util.Optional<Comparable> value = property.getValue(e.getValue());
            if (value.isPresent()) state = state.setValue(property, value.get());
        }
        return state;
    }

    public BlockEntity createBlockEntity(BlockPos pos) {
        return owner instanceof EntityBlock eb ? eb.newBlockEntity(pos, this) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.owner == owner && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return owner.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Block{" + BuiltInRegistries.BLOCK.getKey(owner) + "}");
        if (!values.isEmpty()) {
            sb.append('[');
            values.forEach((p, v) -> sb.append(p.getName()).append('=').append(v).append(','));
            sb.setCharAt(sb.length() - 1, ']');
        }
        return sb.toString();
    }

    public java.util.Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    /** Air and liquids give way to a placed block. */
    public boolean canBeReplaced() {
        // Only air and liquids give way here, unlike Minecraft, where blocks marked replaceable,
        // such as short grass, also do.
        return isAir() || owner instanceof net.minecraft.world.level.block.LiquidBlock;
    }

    /** The block's destroy time; negative for an unbreakable block. */
    public float getDestroySpeed(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return owner.properties().destroyTime;
    }

    /** A block that fills its space for movement: not air, not a liquid, not passable. */
    public boolean isSolid() {
        // Read from flags only, unlike Minecraft, which sizes the collision shape and honours
        // forceSolidOn, so a thin block with collision counts as solid here.
        return !isAir() && !(owner instanceof net.minecraft.world.level.block.LiquidBlock) && !owner.properties().noCollision;
    }
}
