package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Helper class for position calculations and geometry-related operations.
 */
public class StructureGeometryHelper {

    /**
     * Get the actual block position from structure index with rotation.
     *
     * @param startPos Starting position (pivot point)
     * @param x Local X coordinate in structure
     * @param y Local Y coordinate in structure
     * @param z Local Z coordinate in structure
     * @param width Original width before rotation
     * @param length Original length before rotation
     * @param direction Rotation direction
     * @return Rotated absolute position in world
     */
    public static BlockPos getRotatedBlockPos(BlockPos startPos, int x, int y, int z,
                                              int width, int length, Direction direction) {
        // startPos is the minimum corner, and each case keeps offsets within the rotated
        // footprint. With width 3, length 2 and x=2, z=0: EAST gives (1, 2), SOUTH gives (0, 1)
        // and WEST gives (0, 0).
        int rotatedX = x;
        int rotatedZ = z;

        switch (direction) {
            case NORTH:
                rotatedX = x;
                rotatedZ = z;
                break;
            case EAST:
                rotatedX = length - 1 - z;
                rotatedZ = x;
                break;
            case SOUTH:
                rotatedX = width - 1 - x;
                rotatedZ = length - 1 - z;
                break;
            case WEST:
                rotatedX = z;
                rotatedZ = width - 1 - x;
                break;
            default:
                rotatedX = x;
                rotatedZ = z;
                break;
        }

        return startPos.offset(rotatedX, y, rotatedZ);
    }

    /**
     * Calculate rotated width.
     *
     * @param width Original width
     * @param length Original length
     * @param direction Rotation direction
     * @return Width after rotation
     */
    public static int getRotatedWidth(int width, int length, Direction direction) {
        // A quarter turn swaps the footprint, so EAST and WEST put the original length along X.
        return (direction == Direction.EAST || direction == Direction.WEST) ? length : width;
    }

    public static int getRotatedLength(int width, int length, Direction direction) {
        return (direction == Direction.EAST || direction == Direction.WEST) ? width : length;
    }

    /**
     * Calculate structure size in a specific direction.
     *
     * @param width Structure width
     * @param length Structure length
     * @param height Structure height
     * @param structRotation Rotation of the structure
     * @param targetDir Direction to measure
     * @return Size in the target direction
     */
    public static int getStructureSizeInDirection(int width, int length, int height,
                                                 Direction structRotation, Direction targetDir) {
        int rotatedW = getRotatedWidth(width, length, structRotation);
        int rotatedL = getRotatedLength(width, length, structRotation);

        // The switch covers all three axes, so no default branch is needed.
        return switch (targetDir.getAxis()) {
            case X -> rotatedW;
            case Z -> rotatedL;
            case Y -> height;
        };
    }

    /**
     * Convert player facing direction from yaw.
     * 0° = South (+Z), 90° = West (-X), 180° = North (-Z), 270° = East (+X)
     */
    public static Direction getDirectionFromYaw(float yaw) {
        // Java's % keeps the sign of the dividend, so the +360 and the second % map negative yaw
        // into 0..360: -90 becomes 270 (EAST).
        float normalizedYaw = ((yaw % 360) + 360) % 360;

        // Each range spans 90 degrees centered on its direction; 45 falls to WEST and 315 to
        // SOUTH.
        if (normalizedYaw >= 315 || normalizedYaw < 45) {
            return Direction.SOUTH;
        } else if (normalizedYaw >= 45 && normalizedYaw < 135) {
            return Direction.WEST;
        } else if (normalizedYaw >= 135 && normalizedYaw < 225) {
            return Direction.NORTH;
        } else {
            return Direction.EAST;
        }
    }

    /**
     * Convert direction to yaw angle.
     */
    public static float getYawFromDirection(Direction direction) {
        return switch (direction) {
            case SOUTH -> 0f;
            case WEST -> 90f;
            case NORTH -> 180f;
            case EAST -> 270f;
            default -> 0f;
        };
    }

    /**
     * Apply rotation offset to a direction (rotate clockwise).
     */
    public static Direction applyRotationOffset(Direction base, int offset) {
        Direction current = base;
        // Zero or negative offsets leave base unchanged. Four steps return to base, so offset 5
        // equals offset 1.
        for (int i = 0; i < offset; i++) {
            current = current.getClockWise();
        }
        return current;
    }

    /**
     * Rotate a block's direction property by the structure's rotation.
     *
     * @param original The original direction stored in the BlockState
     * @param rotation The rotation angle to apply (player-facing direction)
     * @return The rotated direction
     */
    public static Direction rotateDirection(Direction original, Direction rotation) {
        // Skip vertical directions
        if (original.getAxis() == Direction.Axis.Y) {
            return original;
        }

        // Both indices count clockwise from NORTH, so a NORTH rotation is the identity. EAST
        // rotated by SOUTH gives (1 + 2) % 4 = 3, which is WEST.
        int originalHorizontal = horizontalDirectionToIndex(original);
        int rotationOffset = directionToRotationIndex(rotation);
        int newIndex = (originalHorizontal + rotationOffset) % 4;
        if (newIndex < 0) newIndex += 4;
        return indexToHorizontalDirection(newIndex);
    }

    /**
     * Convert horizontal direction to rotation index (0-3).
     */
    private static int horizontalDirectionToIndex(Direction direction) {
        return switch (direction) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    /**
     * Convert direction to rotation offset index.
     */
    private static int directionToRotationIndex(Direction direction) {
        return switch (direction) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    /**
     * Convert rotation index to horizontal direction.
     */
    private static Direction indexToHorizontalDirection(int index) {
        return switch (index % 4) {
            case 0 -> Direction.NORTH;
            case 1 -> Direction.EAST;
            case 2 -> Direction.SOUTH;
            case 3 -> Direction.WEST;
            default -> Direction.NORTH;
        };
    }

    /**
     * Calculate target position from player raycast.
     */
    public static BlockPos getPreviewPositionFromPlayer(Player player) {
        // Reach is 100 blocks with fluids ignored, so aiming at water targets the block beneath or
        // behind it.
        HitResult hitResult = player.pick(100.0, 0.0F, false);
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) (Object) hitResult;
            // Takes the cell on the hit face, so the preview sits against the surface instead of
            // replacing the block hit.
            return blockHit.getBlockPos().relative(blockHit.getDirection());
        } else {
            // On a miss, aim at a point 10 blocks along the view.
            Vec3 lookVec = player.getLookAngle();
            Vec3 eyePos = player.getEyePosition();
            Vec3 targetPos = eyePos.add(lookVec.scale(10.0));
            // Math.floor runs before the int cast so negative coordinates round down: -0.5 gives
            // -1, not 0.
            return new BlockPos((int) Math.floor(targetPos.x),
                    (int) Math.floor(targetPos.y),
                    (int) Math.floor(targetPos.z));
        }
    }
}
