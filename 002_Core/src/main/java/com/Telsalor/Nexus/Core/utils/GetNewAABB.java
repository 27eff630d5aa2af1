/*
 * Builds AABBs from raw coordinates or block positions.
 */
package com.Telsalor.Nexus.Core.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class GetNewAABB {
    public static AABB getAABB(double x, double y, double z, double width, double height, double length) {
        // The six values go to the AABB constructor unchanged and in the same order.
        return new AABB(x, y, z, width, height, length);
    }

    public static AABB getAABB(BlockPos posStart, BlockPos posEnd) {
        // Uses the block coordinates as corners, so (0,0,0) to (2,2,2) spans a 2×2×2 box.
        return new AABB(posStart.getX(), posStart.getY(), posStart.getZ(), posEnd.getX(), posEnd.getY(), posEnd.getZ());
    }

    public static AABB getAABB(BlockPos pos) {
        return new AABB(pos);
    }
}
