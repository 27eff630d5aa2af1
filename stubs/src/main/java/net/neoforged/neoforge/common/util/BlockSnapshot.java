// Stand-in for NeoForge's BlockSnapshot: a block position in a level, as the place events record it.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class BlockSnapshot {
    private final ResourceKey<Level> dim;
    private final BlockPos pos;

    private BlockSnapshot(ResourceKey<Level> dim, BlockPos pos) {
        this.dim = dim;
        this.pos = pos.immutable();
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, Level level, BlockPos pos) {
        return new BlockSnapshot(dim, pos);
    }

    public BlockPos getPos() {
        return pos;
    }
}
