package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Utility class for rotating block states based on direction.
 * Handles various block state properties like axis, facing, and rotation.
 */
public class BlockRotationHelper {
    
    /**
     * Rotate a block state according to the given direction.
     * Handles multiple property types automatically:
     * - AXIS - rotates X/Z axes
     * - FACING - rotates horizontal facings
     * - HORIZONTAL_FACING - rotates N/S/E/W
     * - ROTATION_16 - rotates 0-15
     */
    public static BlockState rotateBlockState(BlockState originalState, Direction direction) {
        // Each check sees the state produced by the previous step, so every property present on a
        // block is rotated once.
        BlockState rotatedState = originalState;
        
        // Handle AXIS property
        if (rotatedState.hasProperty(BlockStateProperties.AXIS)) {
            rotatedState = rotateAxis(rotatedState, direction);
        }
        
        // Handle FACING property
        if (rotatedState.hasProperty(BlockStateProperties.FACING)) {
            rotatedState = rotateFacing(rotatedState, direction);
        }
        
        // Handle HORIZONTAL_FACING property
        if (rotatedState.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            rotatedState = rotateHorizontalFacing(rotatedState, direction);
        }
        
        // Handle ROTATION_16 property
        if (rotatedState.hasProperty(BlockStateProperties.ROTATION_16)) {
            rotatedState = rotateRotation(rotatedState, direction);
        }
        
        return rotatedState;
    }
    
    /**
     * Rotate AXIS property (X/Y/Z axes)
     */
    private static BlockState rotateAxis(BlockState state, Direction direction) {
        Direction.Axis currentAxis = state.getValue(BlockStateProperties.AXIS);
        
        // Y axis doesn't rotate
        if (currentAxis == Direction.Axis.Y) {
            return state;
        }
        
        // For horizontal axes, swap X and Z based on rotation
        return switch (direction) {
            // Here the direction stands for a quarter-turn count, with NORTH meaning none. Only
            // the odd turns, EAST and WEST, swap X and Z. UP and DOWN fall to default.
            case EAST, WEST -> {
                // 90° or 270° rotation swaps X and Z
                if (currentAxis == Direction.Axis.X) {
                    yield state.setValue(BlockStateProperties.AXIS, Direction.Axis.Z);
                } else if (currentAxis == Direction.Axis.Z) {
                    yield state.setValue(BlockStateProperties.AXIS, Direction.Axis.X);
                }
                yield state;
            }
            default -> state; // NORTH/SOUTH (0°/180°) don't change axis
        };
    }
    
    /**
     * Rotate FACING property
     */
    private static BlockState rotateFacing(BlockState state, Direction direction) {
        Direction currentFacing = state.getValue(BlockStateProperties.FACING);
        
        // UP and DOWN don't rotate
        if (currentFacing == Direction.UP || currentFacing == Direction.DOWN) {
            return state;
        }
        
        // Rotate horizontal facings
        Direction rotatedFacing = StructureGeometryHelper.rotateDirection(currentFacing, direction);
        return state.setValue(BlockStateProperties.FACING, rotatedFacing);
    }
    
    /**
     * Rotate HORIZONTAL_FACING property
     */
    private static BlockState rotateHorizontalFacing(BlockState state, Direction direction) {
        Direction currentFacing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        Direction rotatedFacing = StructureGeometryHelper.rotateDirection(currentFacing, direction);
        return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotatedFacing);
    }
    
    /**
     * Rotate ROTATION_16 property
     * 16 values representing rotation: 0-15
     * Each value = 22.5° rotation
     * 4 positions = 90°
     */
    private static BlockState rotateRotation(BlockState state, Direction direction) {
        int currentRotation = state.getValue(BlockStateProperties.ROTATION_16);
        
        // Calculate new rotation based on direction
        // NORTH (0°) = 0 positions
        // EAST (90°) = +4 positions
        // SOUTH (180°) = +8 positions
        // WEST (270°) = +12 positions
        int rotationIncrement = getRotationIncrement(direction);
        // Example: rotation 14 turned WEST gives (14 + 12) % 16 = 10.
        int newRotation = (currentRotation + rotationIncrement) % 16;
        
        // Ensure non-negative
        if (newRotation < 0) {
            newRotation += 16;
        }
        
        return state.setValue(BlockStateProperties.ROTATION_16, newRotation);
    }
    
    /**
     * Get the rotation increment for ROTATION_16 based on direction.
     * Each increment represents 22.5 degrees.
     */
    private static int getRotationIncrement(Direction direction) {
        return switch (direction) {
            case NORTH -> 0;   // 0° - no change
            case EAST -> 4;    // 90° - 4 increments
            case SOUTH -> 8;   // 180° - 8 increments
            case WEST -> 12;   // 270° - 12 increments
            // UP and DOWN land here and leave ROTATION_16 unchanged.
            default -> 0;
        };
    }
}
