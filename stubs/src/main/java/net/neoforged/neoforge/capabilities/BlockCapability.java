// Stand-in for NeoForge's BlockCapability: a capability at a block position, provided per block entity type by RegisterCapabilitiesEvent.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final Identifier name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    private static final Map<Identifier, BlockCapability<?, ?>> BY_NAME = new HashMap<>();
    private final Map<Block, IBlockCapabilityProvider<T, C>> blockProviders = new HashMap<>();
    private ICapabilityProvider<BlockEntity, C, T> vanillaProvider;
    private IBlockCapabilityProvider<T, C> vanillaBlockProvider;

    private BlockCapability(Identifier name) {
        this.name = name;
    }

    /** One capability per name: a second create with the same name returns the first. */
    @SuppressWarnings("unchecked")
    static synchronized <T, C> BlockCapability<T, C> create(Identifier name) {
        return (BlockCapability<T, C>) BY_NAME.computeIfAbsent(name, BlockCapability::new);
    }

    public static <T> BlockCapability<T, Direction> createSided(Identifier name, Class<T> typeClass) {
        return create(name);
    }

    /** What NeoForge itself provides for vanilla block entities that no mod provider covers. */
    BlockCapability<T, C> withVanillaProvider(ICapabilityProvider<BlockEntity, C, T> provider) {
        vanillaProvider = provider;
        return this;
    }

    /** What NeoForge itself provides for vanilla blocks (without a block entity) that no mod provider covers. */
    BlockCapability<T, C> withVanillaBlockProvider(IBlockCapabilityProvider<T, C> provider) {
        vanillaBlockProvider = provider;
        return this;
    }

    void registerBlock(IBlockCapabilityProvider<T, C> provider, Block block) {
        if (blockProviders.putIfAbsent(block, provider) != null)
            throw new IllegalArgumentException("Duplicate " + name + " provider for " + block);
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        if (providers.putIfAbsent(type, (ICapabilityProvider<BlockEntity, C, T>) provider) != null)
            throw new IllegalArgumentException("Duplicate " + name + " provider for " + type);
    }

    /** The capability of the block entity at pos, or null when there is none or its type has no provider. */
    public T getCapability(Level level, BlockPos pos, C context) {
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        IBlockCapabilityProvider<T, C> blockProvider = blockProviders.get(state.getBlock());
        if (blockProvider != null) return blockProvider.getCapability(level, pos, state, blockEntity, context);
        ICapabilityProvider<BlockEntity, C, T> provider = blockEntity == null ? null : providers.get(blockEntity.getType());
        if (provider == null && blockEntity != null) provider = vanillaProvider;
        if (provider == null) return vanillaBlockProvider == null ? null : vanillaBlockProvider.getCapability(level, pos, state, blockEntity, context);
        return provider.getCapability(blockEntity, context);
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
