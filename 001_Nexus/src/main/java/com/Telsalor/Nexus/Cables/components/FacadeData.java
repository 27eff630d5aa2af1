package com.Telsalor.Nexus.Cables.components;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The facade "paint" for a cable: one {@link BlockState} per block face
 * (6 sides). {@code null} means that side is unpainted.
 */
public record FacadeData(
        @Nullable BlockState down,
        @Nullable BlockState up,
        @Nullable BlockState north,
        @Nullable BlockState south,
        @Nullable BlockState west,
        @Nullable BlockState east
) {
    /** No facade on any side. */
    public static final FacadeData EMPTY = new FacadeData(null, null, null, null, null, null);

    /** Builds from the array form; slots match {@link Direction} ordinals. */
    public static FacadeData from(BlockState[] states) {
        // The array needs at least six slots indexed by Direction ordinal; a shorter one throws,
        // and extra slots are ignored.
        return new FacadeData(
                states[Direction.DOWN.ordinal()],
                states[Direction.UP.ordinal()],
                states[Direction.NORTH.ordinal()],
                states[Direction.SOUTH.ordinal()],
                states[Direction.WEST.ordinal()],
                states[Direction.EAST.ordinal()]);
    }

    /** The facade on the given side, or {@code null} if that side is unpainted. */
    public @Nullable BlockState get(Direction side) {
        // The switch covers all six directions, so no default branch is needed.
        return switch (side) {
            case DOWN -> down;
            case UP -> up;
            case NORTH -> north;
            case SOUTH -> south;
            case WEST -> west;
            case EAST -> east;
        };
    }

    public boolean isEmpty() {
        // EMPTY and any other all-null instance both report empty.
        return down == null && up == null && north == null && south == null && west == null && east == null;
    }

    /** {@code true} when every side uses the same block. */
    public boolean isFull() {
        // A null down side means not full, so a facade with any unpainted side is never full.
        BlockState first = down;
        return first != null && first.equals(up) && first.equals(north)
                && first.equals(south) && first.equals(west) && first.equals(east);
    }
}
