// Stand-in for Minecraft's VoxelShape: a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.TreeSet;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /**
     * Gives back the boxes exactly as they were built, with any overlaps and repeats kept from
     * Shapes.or; Minecraft's toAabbs derives boxes from the shape's voxel grid, so the list can
     * differ.
     */
    public List<AABB> toAabbs() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public double min(Direction.Axis axis) {
        double min = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) min = Math.min(min, lo(b, axis));
        return min;
    }

    public double max(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) max = Math.max(max, hi(b, axis));
        return max;
    }

    /** Whether the union of the boxes fills the whole unit cube. */
    public boolean isFullBlock() {
        return covers(0, 1, 0, 1, 0, 1);
    }

    /** Whether the boxes touching the given side of the unit cube cover that whole side. */
    public boolean isFaceFull(Direction side) {
        double eps = 1.0E-7;
        return switch (side) {
            case DOWN -> covers(0, 1, 0, eps, 0, 1);
            case UP -> covers(0, 1, 1 - eps, 1, 0, 1);
            case NORTH -> covers(0, 1, 0, 1, 0, eps);
            case SOUTH -> covers(0, 1, 0, 1, 1 - eps, 1);
            case WEST -> covers(0, eps, 0, 1, 0, 1);
            case EAST -> covers(1 - eps, 1, 0, 1, 0, 1);
        };
    }

    /** Splits the region at every box edge and checks that each cell's centre lies in some box. */
    private boolean covers(double x1, double x2, double y1, double y2, double z1, double z2) {
        double[] xs = cuts(Direction.Axis.X, x1, x2), ys = cuts(Direction.Axis.Y, y1, y2), zs = cuts(Direction.Axis.Z, z1, z2);
        for (int i = 0; i + 1 < xs.length; i++)
            for (int j = 0; j + 1 < ys.length; j++)
                for (int k = 0; k + 1 < zs.length; k++) {
                    double cx = (xs[i] + xs[i + 1]) / 2, cy = (ys[j] + ys[j + 1]) / 2, cz = (zs[k] + zs[k + 1]) / 2;
                    boolean inside = false;
                    for (AABB b : boxes) {
                        if (cx >= b.minX && cx <= b.maxX && cy >= b.minY && cy <= b.maxY && cz >= b.minZ && cz <= b.maxZ) {
                            inside = true;
                            break;
                        }
                    }
                    if (!inside) return false;
                }
        return true;
    }

    private double[] cuts(Direction.Axis axis, double from, double to) {
        TreeSet<Double> set = new TreeSet<>();
        set.add(from);
        set.add(to);
        for (AABB b : boxes) {
            if (lo(b, axis) > from && lo(b, axis) < to) set.add(lo(b, axis));
            if (hi(b, axis) > from && hi(b, axis) < to) set.add(hi(b, axis));
        }
        return set.stream().mapToDouble(Double::doubleValue).toArray();
    }

    private static double lo(AABB b, Direction.Axis axis) {
        return switch (axis) {
            case X -> b.minX;
            case Y -> b.minY;
            case Z -> b.minZ;
        };
    }

    private static double hi(AABB b, Direction.Axis axis) {
        return switch (axis) {
            case X -> b.maxX;
            case Y -> b.maxY;
            case Z -> b.maxZ;
        };
    }
}
