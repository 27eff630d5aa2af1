// Stand-in for Minecraft's WorldBorder: the default border, centred on 0,0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Fixed here, while Minecraft's border can move and resize.
     */
    private final double centerX = 0;
    private final double centerZ = 0;
    private final double size = 5.9999968E7;

    public boolean isWithinBounds(BlockPos pos) {
        double half = size / 2;
        return pos.getX() + 1 > centerX - half && pos.getX() < centerX + half
                && pos.getZ() + 1 > centerZ - half && pos.getZ() < centerZ + half;
    }
}
