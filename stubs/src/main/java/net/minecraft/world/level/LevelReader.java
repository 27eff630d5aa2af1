// Stand-in for Minecraft's LevelReader: a BlockGetter that knows its loaded area.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    boolean isLoaded(BlockPos pos);
}
