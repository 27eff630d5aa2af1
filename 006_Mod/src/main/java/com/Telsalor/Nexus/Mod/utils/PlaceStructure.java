/*
 * Places a structure pattern into a server level for a player, spread over repeated calls instead
 * of all at once. buildStructure checks the request, expands the pattern into an ordered queue of
 * block placements turned to face the player's yaw, and appends that task to a shared static
 * queue. Each later call to tick attempts at most ten placements across queued tasks, front to
 * back, and drops finished ones. Each placement checks the target spot, requires a matching item
 * outside creative, may break a replaceable block first, places through a fake player, then forces
 * the exact state and consumes one item. Every access to the queue synchronizes on the queue
 * itself.
 */
package com.Telsalor.Nexus.Mod.utils;

import com.Telsalor.Nexus.Mod.InfinityNexusMod;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Creativity;
import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.util.FakePlayer;

public class PlaceStructure {
    /**
     * Holds at most one task per player UUID, which hasPendingBuild enforces. Tasks run in the
     * order they were enqueued.
     */
    private static final Queue<StructureBuildTask> BUILD_QUEUE = new ArrayDeque<>();
    /**
     * Budget for one whole tick call, shared by all tasks rather than given to each one. It counts
     * attempts, so a block that fails to place still uses one slot.
     */
    private static final int BLOCKS_PER_TICK = 10;

    /**
     * rotationY is the player's yaw and picks one of four facings for the whole structure. Any
     * exception is logged and reported to the player in chat, so callers see no throw.
     */
    public static void buildStructure(StructureLoader.StructureData structure, BlockPos position,
                                      float rotationY, ServerPlayer player) {
        try {
            if (structure == null) {
                player.sendSystemMessage(Component.literal("Invalid structure!")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            if (hasPendingBuild(player)) {
                player.sendSystemMessage(Component.literal("You already have a structure being built!")
                        .withStyle(ChatFormatting.YELLOW));
                return;
            }

            // The cast requires a server-side player.
            ServerLevel serverLevel = (ServerLevel) player.level();
            boolean isCreative = player.isCreative();
            // The main hand is preferred if it holds a Creativity orb. Otherwise the offhand stack
            // is captured whatever it holds, and markOrbUsed checks the item type again before
            // changing it.
            ItemStack sourceOrb = player.getMainHandItem();
            if (!(sourceOrb.getItem() instanceof Creativity)) {
                sourceOrb = player.getOffhandItem();
            }
            StructureBuildTask buildTask = new StructureBuildTask(
                    structure, position, player, serverLevel, isCreative, rotationY, sourceOrb
            );
            // All target positions and states are fixed here at request time. World contents and
            // inventory are checked only later, block by block, during tick.
            int totalBlocks = buildTask.collectBlocks();

            // Nothing is enqueued in this case, so the player is not blocked from starting another
            // build.
            if (totalBlocks == 0) {
                player.sendSystemMessage(Component.literal("No blocks to place in this structure!")
                        .withStyle(ChatFormatting.YELLOW));
                return;
            }
            synchronized (BUILD_QUEUE) {
                BUILD_QUEUE.offer(buildTask);
            }

            player.sendSystemMessage(Component.literal("Building structure '" + structure.getName() +
                            "'... " + totalBlocks + " blocks to place (" + BLOCKS_PER_TICK + " blocks/tick)")
                    .withStyle(ChatFormatting.GREEN));

        } catch (Exception e) {
            InfinityNexusMod.LOGGER.error("Error building structure: {}", e.getMessage(), e);
            player.sendSystemMessage(Component.literal("Error building structure: " + e.getMessage())
                    .withStyle(ChatFormatting.RED));
        }
    }

    /**
     * The budget goes to the front task first, and later tasks get only what it leaves. Example:
     * if the first task has 4 placements left, it uses 4 and completes, and the second task gets
     * 6.
     */
    public static void tick() {
        synchronized (BUILD_QUEUE) {
            if (BUILD_QUEUE.isEmpty()) {
                return;
            }

            int blocksProcessed = 0;
            Queue<StructureBuildTask> completedTasks = new ArrayDeque<>();

            for (StructureBuildTask task : BUILD_QUEUE) {
                if (blocksProcessed >= BLOCKS_PER_TICK) {
                    break;
                }

                int processedThisTask = task.process(BLOCKS_PER_TICK - blocksProcessed);
                blocksProcessed += processedThisTask;

                if (task.isCompleted()) {
                    completedTasks.offer(task);
                }

                if (blocksProcessed >= BLOCKS_PER_TICK) {
                    break;
                }
            }

            // Remove completed tasks
            BUILD_QUEUE.removeAll(completedTasks);
        }
    }

    /**
     * Compares by UUID, so a different ServerPlayer object for the same account still counts as
     * having a build pending.
     */
    private static boolean hasPendingBuild(ServerPlayer player) {
        synchronized (BUILD_QUEUE) {
            for (StructureBuildTask task : BUILD_QUEUE) {
                if (task.player.getUUID().equals(player.getUUID())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * One player's build. It holds the precomputed placement queue, the captured player, level and
     * orb, and the success counters.
     */
    private static class StructureBuildTask {
        private final StructureLoader.StructureData structure;
        private final BlockPos startPos;
        private final ServerPlayer player;
        private final ServerLevel level;
        private final boolean isCreative;
        private final float rotationY;
        private final ItemStack sourceOrb;
        /**
         * Filled in y, then z, then x order, so lower layers are attempted before higher ones.
         */
        private final Queue<BlockPlacement> blocksToPlace;
        /**
         * Number of placements queued by collectBlocks. It is the denominator in the completion
         * message.
         */
        private int totalBlocks;
        /**
         * Counts only successful placements, so it can end below totalBlocks.
         */
        private int blocksPlaced;
        private boolean completed;

        public StructureBuildTask(StructureLoader.StructureData structure, BlockPos startPos,
                                  ServerPlayer player, ServerLevel level,
                                  boolean isCreative, float rotationY,
                                  ItemStack sourceOrb) {
            this.structure = structure;
            this.startPos = startPos;
            this.player = player;
            this.level = level;
            this.isCreative = isCreative;
            this.rotationY = rotationY;
            this.sourceOrb = sourceOrb;
            this.blocksToPlace = new ArrayDeque<>();
            this.totalBlocks = 0;
            this.blocksPlaced = 0;
            this.completed = false;
        }

        /**
         * Reads the pattern as pattern[y][z][x], so every layer and row must be at least as long
         * as the stated dimensions. Otherwise get throws, and buildStructure catches it. The
         * anchor cell itself is never placed, and cells that are null, empty or a single space are
         * skipped. Strings that resolve to no block state are dropped and not counted. It appends
         * to the queue, so it is only meant to run once per task.
         */
        public int collectBlocks() {
            int width = structure.getWidth();
            int length = structure.getLength();
            int height = structure.getHeight();

            Direction direction = getDirectionFromYaw(rotationY);
            boolean anchored = structure.hasAnchor();
            int anchorX = structure.getAnchorX();
            int anchorY = structure.getAnchorY();
            int anchorZ = structure.getAnchorZ();

            for (int y = 0; y < height; y++) {
                List<List<String>> layer = structure.getPattern().get(y);

                for (int z = 0; z < length; z++) {
                    List<String> row = layer.get(z);

                    for (int x = 0; x < width; x++) {
                        if (anchored && x == anchorX && y == anchorY && z == anchorZ) {
                            continue;
                        }

                        String blockString = row.get(x);
                        if (blockString == null || blockString.equals(" ") || blockString.isEmpty()) {
                            continue;
                        }

                        BlockPos blockPos;
                        if (anchored) {
                            // With an anchor, positions are measured from the anchor, so the
                            // anchor cell lands exactly on startPos.
                            blockPos = getAnchoredBlockPos(startPos, x, y, z, direction, structure);
                        } else {
                            // Without an anchor, the rotated footprint stays in non-negative
                            // offsets, with startPos as its minimum corner.
                            blockPos = getRotatedBlockPos(startPos, x, y, z, width, length, direction);
                        }

                        BlockState blockState = structure.getBlockStateForString(blockString);
                        if (blockState != null) {
                            blockState = rotateBlockState(blockState, direction);
                            blocksToPlace.offer(new BlockPlacement(blockState, blockPos));
                            totalBlocks++;
                        }
                    }
                }
            }

            return totalBlocks;
        }

        /**
         * Each polled placement counts toward maxBlocks whether it succeeds or fails. Failed ones
         * are discarded, not retried. Completion is flagged and announced in the same call that
         * empties the queue.
         */
        public int process(int maxBlocks) {
            int processed = 0;

            while (processed < maxBlocks && !blocksToPlace.isEmpty()) {
                BlockPlacement placement = blocksToPlace.poll();
                if (placement == null) break;

                boolean success = tryPlaceBlock(
                        placement.blockState, placement.pos,
                        player, level, isCreative
                );

                if (success) {
                    blocksPlaced++;

                    // Mark orb as used when first block is placed
                    if (blocksPlaced == 1) {
                        markOrbUsed();
                    }
                }
                processed++;
            }

            if (blocksToPlace.isEmpty()) {
                completed = true;
                sendCompletionMessage();
            }

            return processed;
        }

        /**
         * Changes the stack captured at request time, and only if that stack still holds a
         * Creativity item. An offhand stack of any other item is left alone.
         */
        private void markOrbUsed() {
            if (sourceOrb != null && !sourceOrb.isEmpty()) {
                if (sourceOrb.getItem() instanceof Creativity) {
                    sourceOrb.set(ModDataComponents.CREATIVITY_ORB_USED, true);
                }
            }
        }

        private void sendCompletionMessage() {
            player.sendSystemMessage(Component.literal("Structure '" + structure.getName() +
                            "' completed! " + blocksPlaced + "/" + totalBlocks + " blocks placed." +
                            (isCreative ? " (Creative Mode)" : ""))
                    .withStyle(ChatFormatting.GREEN));
        }

        public boolean isCompleted() {
            return completed;
        }

        /**
         * Number of placements not yet attempted.
         */
        public int getRemainingBlocks() {
            return blocksToPlace.size();
        }
    }

    /**
     * The horizontal offset from the anchor is rotated, but the vertical offset is not. Example:
     * anchor (1,0,1), cell (3,2,1), EAST. dx=2 and dz=0 become (0,2), so the block goes to
     * startPos offset by (0,2,2).
     */
    private static BlockPos getAnchoredBlockPos(BlockPos startPos, int x, int y, int z,
                                                Direction direction, StructureLoader.StructureData structure) {
        int[] rotated = rotateRelative(x - structure.getAnchorX(), z - structure.getAnchorZ(), direction);
        return startPos.offset(rotated[0], y - structure.getAnchorY(), rotated[1]);
    }

    /**
     * Quarter-turn mapping where NORTH is the identity and each step turns clockwise. EAST sends
     * +X to +Z, for example (1,0) to (0,1). WEST sends (1,0) to (0,-1).
     */
    private static int[] rotateRelative(int dx, int dz, Direction caseDirection) {
        return switch (caseDirection) {
            case EAST -> new int[] { -dz, dx };
            case SOUTH -> new int[] { -dx, -dz };
            case WEST  -> new int[] { dz, -dx };
            case NORTH -> new int[] { dx, dz };
            default -> new int[] { dx, dz };
        };
    }

    /**
     * Rotates a cell inside the structure's bounding box, so offsets stay between zero and the
     * rotated extent. Example: width 3, length 2, EAST. Cell (0,0) goes to (1,0) and cell (2,1)
     * goes to (0,2), so the footprint becomes 2 wide and 3 long.
     */
    private static BlockPos getRotatedBlockPos(BlockPos startPos, int x, int y, int z,
                                               int width, int length, Direction direction) {
        int rotatedX = x;
        int rotatedZ = z;

        switch (direction) {
            case EAST:
                rotatedX = (length - 1) - z;
                rotatedZ = x;
                break;
            case SOUTH:
                rotatedX = (width - 1) - x;
                rotatedZ = (length - 1) - z;
                break;
            case WEST:
                rotatedX = z;
                rotatedZ = (width - 1) - x;
                break;
            case NORTH:
            default:
                rotatedX = x;
                rotatedZ = z;
                break;
        }

        return startPos.offset(rotatedX, y, rotatedZ);
    }

    private static Direction getDirectionFromYaw(float yaw) {
        // Adding 360 before the remainder brings yaws from -360 upward into [0,360). Example: -90
        // becomes 270.
        float normalizedYaw = (yaw + 360) % 360;

        // In block terms, yaw 0 faces south, 90 west, 180 north and 270 east. Each bucket spans 90
        // degrees centred on those values.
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
     * Immutable pair of the state to place and its target position.
     */
    private static class BlockPlacement {
        public final BlockState blockState;
        public final BlockPos pos;

        public BlockPlacement(BlockState blockState, BlockPos pos) {
            this.blockState = blockState;
            this.pos = pos;
        }
    }

    /**
     * Order matters. First reject occupied spots, then require an item outside creative, then
     * accept an identical state as success without placing or consuming anything. Any exception
     * counts as failure, so one bad block does not stop the task.
     */
    private static boolean tryPlaceBlock(BlockState targetState, BlockPos pos,
                                         ServerPlayer player, ServerLevel level,
                                         boolean isCreative) {
        try {
            Block targetBlock = targetState.getBlock();
            BlockState currentState = level.getBlockState(pos);

            if (!canPlaceBlockAt(currentState, targetBlock)) {
                return false;
            }
            if (!isCreative) {
                ItemStack blockStack = findBlockInInventory(targetBlock, player);
                if (blockStack.isEmpty()) {
                    return false;
                }
            }
            if (currentState.equals(targetState)) {
                return true;
            }
            // Only a replaceable block of another type reaches here, since canPlaceBlockAt already
            // passed. It is broken through the player's own game mode, and a refused break aborts
            // this placement.
            if (!currentState.isAir() && !currentState.is(targetBlock)) {
                if (!player.gameMode.destroyBlock(pos)) {
                    return false;
                }
            }
            return placeBlockAsPlayer(targetState, pos, player, level, isCreative);

        } catch (Exception e) {
            InfinityNexusMod.LOGGER.warn("Error placing block at {}: {}", pos, e.getMessage());
            return false;
        }
    }

    /**
     * Accepts air, replaceable blocks, and the same block type in any state.
     */
    private static boolean canPlaceBlockAt(BlockState currentState, Block targetBlock) {
        if (currentState.isAir() || currentState.canBeReplaced()) {
            return true;
        }
        if (currentState.is(targetBlock)) {
            return true;
        }
        return false;
    }

    /**
     * Checks the spot and inventory again, because the break in tryPlaceBlock may have changed the
     * spot. The fake player gets a fresh single item of the block, not the player's stack, so the
     * player's inventory is charged separately by consumeBlockFromInventory.
     */
    private static boolean placeBlockAsPlayer(BlockState targetState, BlockPos pos,
                                              ServerPlayer player, ServerLevel level,
                                              boolean isCreative) {
        try {
            Block targetBlock = targetState.getBlock();
            BlockState currentState = level.getBlockState(pos);

            if (!canPlaceBlockAt(currentState, targetBlock)) {
                return false;
            }
            if (!isCreative) {
                ItemStack blockStack = findBlockInInventory(targetBlock, player);
                if (blockStack.isEmpty()) {
                    return false;
                }
            }
            BlockState stateBefore = level.getBlockState(pos);
            boolean wasAirOrReplaceable = stateBefore.isAir() || stateBefore.canBeReplaced();
            FakePlayer fakePlayer = new FakePlayer(level, new GameProfile(UUID.fromString("f66c412e-8c88-4d12-a0f4-1c55fd08f34f"), "[CREATIVITYORB]"));
            ItemStack itemStack = new ItemStack(targetBlock.asItem());
            fakePlayer.setItemInHand(InteractionHand.MAIN_HAND, itemStack);
            UseOnContext useOnContext = new UseOnContext(
                    fakePlayer,
                    InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos).subtract(0,1,0), Direction.UP , pos, false)
            );
            // Goes through NeoForge's item-use placement hook, so placement events fire and can
            // cancel the placement. Success is judged only by what ends up at pos.
            CommonHooks.onPlaceItemIntoWorld(useOnContext);
            BlockState stateAfter = level.getBlockState(pos);
            // Success needs the spot to have been air or replaceable before the hook and to hold
            // the target block type afterwards. Any state differences are corrected below.
            boolean success = wasAirOrReplaceable && stateAfter.is(targetBlock);

            System.out.println("State before: " + stateBefore);
            System.out.println("State after: " + stateAfter);

            if (success) {
                BlockState filteredState = filterBlockState(targetState);
                if (!stateAfter.equals(filteredState)) {
                    // Flag 3 updates neighbours and sends the change to clients. This forces the
                    // rotated target state, with ignored properties reset, over whatever state the
                    // item's placement chose.
                    level.setBlock(pos, filteredState, 3);
                    stateAfter = filteredState;
                }
                if (!isCreative) {
                    consumeBlockFromInventory(targetBlock, player);
                }
            }
            return success;
        } catch (Exception e) {
            InfinityNexusMod.LOGGER.warn("Error in placeBlockAsPlayer at {}: {}", pos, e.getMessage());
            return false;
        }
    }

    /**
     * Applies each configured property name in turn. Names the block does not have leave the state
     * unchanged.
     */
    private static BlockState filterBlockState(BlockState originalState) {
        BlockState filteredState = originalState;
        List<String> PROPERTIES_TO_REMOVE = ConfigUtils.list_of_ignored_blockstates;
        for (String propertyName : PROPERTIES_TO_REMOVE) {
            filteredState = removeProperty(filteredState, propertyName);
        }
        return filteredState;
    }

    /**
     * Matches by property name and resets only the first property with that name.
     */
    private static BlockState removeProperty(BlockState state, String propertyName) {
        for (Property<?> property : state.getProperties()) {
            if (property.getName().equals(propertyName)) {
                return getDefaultStateForProperty(state, property);
            }
        }
        return state;
    }

    /**
     * Uses the first value in the property's list of possible values, which is not necessarily the
     * block's default state value.
     */
    private static <T extends Comparable<T>> BlockState getDefaultStateForProperty(BlockState state, Property<T> property) {
        Optional<T> defaultValue = property.getPossibleValues().stream().findFirst();
        if (defaultValue.isPresent()) {
            return state.setValue(property, defaultValue.get());
        }
        return state;
    }

    /**
     * Scans the player's inventory from slot 0 and returns the first slot holding a matching item,
     * or -1 if there is none.
     */
    private static int findSlotWithBlock(Block block, ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && isSameBlock(stack, block)) {
                return i;
            }
        }
        return -1;
    }

    private static ItemStack findBlockInInventory(Block block, ServerPlayer player) {
        int slot = findSlotWithBlock(block, player);
        // Returns the live inventory stack, so callers must not change it unless they mean to.
        return slot != -1 ? player.getInventory().getItem(slot) : ItemStack.EMPTY;
    }

    /**
     * Looks up the slot again at consume time and takes one item. A stack that becomes empty is
     * replaced by ItemStack.EMPTY.
     */
    private static void consumeBlockFromInventory(Block block, ServerPlayer player) {
        int slot = findSlotWithBlock(block, player);
        if (slot != -1) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) {
                stack.shrink(1);
                if (stack.isEmpty()) {
                    player.getInventory().setItem(slot, ItemStack.EMPTY);
                }
            }
        }
    }

    private static boolean isSameBlock(ItemStack stack, Block targetBlock) {
        if (stack.getItem() instanceof BlockItem blockItem) {
            return blockItem.getBlock() == targetBlock;
        }
        // Items that are not BlockItem are mapped through Block.byItem.
        return Block.byItem(stack.getItem()) == targetBlock;
    }

    /**
     * Each rotatable property the state has is adjusted by the same facing, in a fixed order.
     */
    private static BlockState rotateBlockState(BlockState originalState, Direction direction) {
        BlockState rotatedState = originalState;
        if (rotatedState.hasProperty(BlockStateProperties.AXIS)) {
            rotatedState = rotateAxis(rotatedState, direction);
        }
        if (rotatedState.hasProperty(BlockStateProperties.FACING)) {
            rotatedState = rotateFacing(rotatedState, direction);
        }
        if (rotatedState.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            rotatedState = rotateHorizontalFacing(rotatedState, direction);
        }
        if (rotatedState.hasProperty(BlockStateProperties.ROTATION_16)) {
            rotatedState = rotateRotation(rotatedState, direction);
        }
        return rotatedState;
    }

    /**
     * A quarter turn (EAST or WEST) swaps X and Z. A half turn or no turn leaves a horizontal axis
     * as it is, and Y never changes.
     */
    private static BlockState rotateAxis(BlockState state, Direction direction) {
        Direction.Axis currentAxis = state.getValue(BlockStateProperties.AXIS);
        if (currentAxis == Direction.Axis.Y) return state;

        switch (direction) {
            case EAST:
            case WEST:
                if (currentAxis == Direction.Axis.X) {
                    return state.setValue(BlockStateProperties.AXIS, Direction.Axis.Z);
                } else if (currentAxis == Direction.Axis.Z) {
                    return state.setValue(BlockStateProperties.AXIS, Direction.Axis.X);
                }
                break;
            case NORTH:
            case SOUTH:
                break;
        }
        return state;
    }

    /**
     * Vertical facings are returned unchanged. Horizontal ones are turned clockwise by the
     * structure's facing.
     */
    private static BlockState rotateFacing(BlockState state, Direction direction) {
        Direction currentFacing = state.getValue(BlockStateProperties.FACING);
        if (currentFacing == Direction.UP || currentFacing == Direction.DOWN) {
            return state;
        }
        Direction rotatedFacing = rotateDirection(currentFacing, direction);
        return state.setValue(BlockStateProperties.FACING, rotatedFacing);
    }

    private static BlockState rotateHorizontalFacing(BlockState state, Direction direction) {
        Direction currentFacing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        Direction rotatedFacing = rotateDirection(currentFacing, direction);
        return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotatedFacing);
    }

    /**
     * ROTATION_16 has 16 steps, so a quarter turn is 4 steps. Example: 2 turned EAST gives 6, and
     * 10 turned SOUTH gives 18 % 16 = 2.
     */
    private static BlockState rotateRotation(BlockState state, Direction direction) {
        int currentRotation = state.getValue(BlockStateProperties.ROTATION_16);
        int rotationIncrement = getRotationIncrement(direction);
        int newRotation = (currentRotation + rotationIncrement) % 16;
        if (newRotation < 0) newRotation += 16;
        return state.setValue(BlockStateProperties.ROTATION_16, newRotation);
    }

    /**
     * Number of clockwise quarter turns times four. NORTH means no turn, matching rotateRelative.
     */
    private static int getRotationIncrement(Direction direction) {
        switch (direction) {
            case EAST:
                return 4;
            case SOUTH:
                return 8;
            case WEST:
                return 12;
            case NORTH:
            default:
                return 0;
        }
    }

    /**
     * Adds quarter turns in clockwise index space. Example: EAST (1) turned SOUTH (2) gives index
     * 3, which is WEST.
     */
    private static Direction rotateDirection(Direction original, Direction rotation) {
        if (original.getAxis() == Direction.Axis.Y) {
            return original;
        }

        int originalHorizontal = horizontalDirectionToIndex(original);
        int rotationOffset = directionToRotationIndex(rotation);
        int newIndex = (originalHorizontal + rotationOffset) % 4;
        if (newIndex < 0) newIndex += 4;
        return indexToHorizontalDirection(newIndex);
    }

    /**
     * Clockwise order starting at NORTH. Vertical directions fall back to 0, but rotateDirection
     * filters them out first.
     */
    private static int horizontalDirectionToIndex(Direction direction) {
        switch (direction) {
            case NORTH: return 0;
            case EAST:  return 1;
            case SOUTH: return 2;
            case WEST:  return 3;
            default:    return 0;
        }
    }

    /**
     * Inverse of horizontalDirectionToIndex, with the input reduced modulo 4.
     */
    private static Direction indexToHorizontalDirection(int index) {
        switch (index % 4) {
            case 0: return Direction.NORTH;
            case 1: return Direction.EAST;
            case 2: return Direction.SOUTH;
            case 3: return Direction.WEST;
            default: return Direction.NORTH;
        }
    }

    /**
     * Clockwise quarter turns from NORTH. It must agree with rotateRelative and
     * getRotationIncrement so that positions and block facings turn together.
     */
    private static int directionToRotationIndex(Direction direction) {
        switch (direction) {
            case EAST:  return 1;
            case SOUTH: return 2;
            case WEST:  return 3;
            case NORTH: return 0;
            default:    return 0;
        }
    }
}
