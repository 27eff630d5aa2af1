// Stand-in for NeoForge's BlockCapability: a capability at a block position, provided per block entity type by RegisterCapabilitiesEvent.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    private final Identifier name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    private BlockCapability(Identifier name) {
        this.name = name;
    }

    static <T, C> BlockCapability<T, C> create(Identifier name) {
        return new BlockCapability<>(name);
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        if (providers.putIfAbsent(type, (ICapabilityProvider<BlockEntity, C, T>) provider) != null)
            throw new IllegalArgumentException("Duplicate " + name + " provider for " + type);
    }

    /** The capability of the block entity at pos, or null when there is none or its type has no provider. */
    public T getCapability(Level level, BlockPos pos, C context) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ICapabilityProvider<BlockEntity, C, T> provider = blockEntity == null ? null : providers.get(blockEntity.getType());
        return provider == null ? null : provider.getCapability(blockEntity, context);
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
