// Stand-in for Minecraft's NbtUtils: only the block position helpers this project calls.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

import java.util.Optional;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** A position is stored as an int array [x, y, z]. */
    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        return tag.getIntArray(key).filter(a -> a.length == 3).map(a -> new BlockPos(a[0], a[1], a[2]));
    }
}
