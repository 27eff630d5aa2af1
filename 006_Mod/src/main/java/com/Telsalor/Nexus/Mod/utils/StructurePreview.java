/*
 * Shows a client-side ghost preview of a structure chosen with the Creativity orb. showPreview and
 * updateFromCreativeOrb set a base position and direction. handleControls adds a manual offset and
 * a count of quarter turns, and recomputePreviewTransform combines these into previewPosition and
 * previewDirection. On each custom-geometry event, the blocks still missing from the world are
 * submitted as slightly shrunken item models, from a cache rebuilt on change or every two seconds,
 * while emitOutlineParticles outlines the footprint with particles. All state is static and
 * shared, and the preview hides itself 30 seconds after the last showPreview call.
 */
package com.Telsalor.Nexus.Mod.utils;

import com.Telsalor.Nexus.Mod.events.KeyBindings;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Creativity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * Registered for client-side events only, so the render handlers below run on the client and every
 * static field here belongs to the client.
 */
@EventBusSubscriber(Dist.CLIENT)
public class StructurePreview {

    /**
     * The structure being previewed. A null value means no preview, and every render and particle
     * path returns early on it.
     */
    private static StructureLoader.StructureData currentPreviewStructure = null;
    /**
     * Effective anchor cell in the world, equal to basePreviewPosition plus manualOffset whenever
     * recomputePreviewTransform has run last.
     */
    private static BlockPos previewPosition = null;
    private static Direction previewDirection = Direction.NORTH;

    /**
     * Position and direction supplied by the caller of showPreview, before any user adjustment is
     * applied.
     */
    private static BlockPos basePreviewPosition = null;
    private static Direction basePreviewDirection = Direction.NORTH;
    /**
     * User nudges from handleControls, kept in world axes. They survive repeated showPreview calls
     * for the same structure name.
     */
    private static BlockPos manualOffset = BlockPos.ZERO;
    /**
     * Number of extra clockwise quarter turns, kept in the range 0 to 3 by handleControls.
     */
    private static int manualRotationSteps = 0;

    private static long previewStartTime = 0;
    /**
     * 30 seconds in milliseconds, measured from the latest showPreview call, so calling it again
     * keeps the preview alive.
     */
    private static final long PREVIEW_DURATION = 30 * 1000;

    /**
     * Fallback distance along the look vector when nothing is hit. The ray in
     * updatePreviewPosition uses twice this.
     */
    private static final double TARGET_DISTANCE = 10.0D;

    /**
     * Cap on the number of ghost blocks submitted per frame. refreshGhostCache thins larger
     * structures down to roughly this many.
     */
    private static final int MAX_GHOST_SUBMITS = 200_000;

    /**
     * Keeps the user's offset and rotation while the same structure, compared by name, is shown
     * again, and clears them when a different structure is selected. It also restarts the expiry
     * timer.
     */
    public static void showPreview(StructureLoader.StructureData structure, BlockPos position, Direction direction) {
        if (currentPreviewStructure == null || !currentPreviewStructure.getName().equals(structure.getName())) {
            manualOffset = BlockPos.ZERO;
            manualRotationSteps = 0;
        }
        currentPreviewStructure = structure;
        basePreviewPosition = position;
        basePreviewDirection = direction;
        previewStartTime = System.currentTimeMillis();
        recomputePreviewTransform();
    }

    /**
     * Resets every preview field to its idle value. The ghost cache is left as it is, because the
     * render path returns before reading it while no structure is set.
     */
    public static void hidePreview() {
        currentPreviewStructure = null;
        previewPosition = null;
        previewDirection = Direction.NORTH;
        basePreviewPosition = null;
        basePreviewDirection = Direction.NORTH;
        manualOffset = BlockPos.ZERO;
        manualRotationSteps = 0;
    }

    public static Direction getPreviewDirection() {
        return previewDirection;
    }

    public static BlockPos getPreviewPosition() {
        return previewPosition;
    }

    public static boolean isPreviewActive() {
        return currentPreviewStructure != null && previewPosition != null;
    }

    /**
     * Does nothing until showPreview has supplied a base position. Example: base facing NORTH with
     * two rotation steps turns EAST, then SOUTH.
     */
    private static void recomputePreviewTransform() {
        if (basePreviewPosition == null) return;

        previewPosition = basePreviewPosition.offset(manualOffset);

        Direction direction = basePreviewDirection;
        for (int i = 0; i < manualRotationSteps; i++) {
            direction = direction.getClockWise();
        }
        previewDirection = direction;
    }

    /**
     * One pending click of each key is consumed before the early returns. Presses made while a
     * screen is open, or without the orb in hand, are therefore discarded instead of being applied
     * later.
     */
    public static void handleControls(Minecraft mc) {
        boolean forward = KeyBindings.PREVIEW_MOVE_FORWARD.consumeClick();
        boolean backward = KeyBindings.PREVIEW_MOVE_BACKWARD.consumeClick();
        boolean left = KeyBindings.PREVIEW_MOVE_LEFT.consumeClick();
        boolean right = KeyBindings.PREVIEW_MOVE_RIGHT.consumeClick();
        boolean up = KeyBindings.PREVIEW_MOVE_UP.consumeClick();
        boolean down = KeyBindings.PREVIEW_MOVE_DOWN.consumeClick();
        boolean rotate = KeyBindings.PREVIEW_ROTATE.consumeClick();

        if (mc.player == null || mc.screen != null) {
            return;
        }

        Player player = mc.player;
        if (!isPreviewActive() || !isHoldingOrb(player)) {
            return;
        }

        int dx = 0, dy = 0, dz = 0;

        // Movement follows the camera's horizontal facing. For example, facing EAST (step x = 1),
        // forward adds dx = 1, and left uses NORTH, which adds dz = -1.
        Direction facing = player.getDirection();

        if (forward) {
            dx += facing.getStepX();
            dz += facing.getStepZ();
        }
        if (backward) {
            dx -= facing.getStepX();
            dz -= facing.getStepZ();
        }
        if (left) {
            Direction side = facing.getCounterClockWise();
            dx += side.getStepX();
            dz += side.getStepZ();
        }
        if (right) {
            Direction side = facing.getClockWise();
            dx += side.getStepX();
            dz += side.getStepZ();
        }
        if (up) dy += 1;
        if (down) dy -= 1;

        // The transform is recomputed only when something changed. Pressing forward and backward
        // together cancels out to zero and leaves it untouched.
        boolean changed = false;
        if (dx != 0 || dy != 0 || dz != 0) {
            manualOffset = manualOffset.offset(dx, dy, dz);
            changed = true;
        }
        if (rotate) {
            manualRotationSteps = (manualRotationSteps + 1) % 4;
            changed = true;
        }
        if (changed) {
            recomputePreviewTransform();
        }

        // Shows the shortcut hint about once per second (every 20 player ticks) while the preview
        // is active and the orb is held.
        if (player.tickCount % 20 == 0) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.preview_shortcuts"));
        }
    }

    /**
     * Counts the orb in either hand, so the controls work from the main hand or the offhand.
     */
    private static boolean isHoldingOrb(Player player) {
        return player.getMainHandItem().getItem() instanceof Creativity ||
               player.getOffhandItem().getItem() instanceof Creativity;
    }

    /**
     * Aims at the cell in front of the face hit within 20 blocks, or else at the floored point 10
     * blocks along the look vector. It writes previewPosition and previewDirection directly,
     * leaving the base position and manual offset as they were.
     */
    public static void updatePreviewPosition(Player player) {
        if (currentPreviewStructure != null) {
            HitResult hitResult = player.pick(TARGET_DISTANCE * 2, 0.0F, false);
            Direction newDirection = getDirectionFromYaw(player.getYRot());

            if (hitResult.getType() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) hitResult;
                previewPosition = blockHit.getBlockPos().relative(blockHit.getDirection());
                previewDirection = newDirection;
            } else {
                Vec3 lookVec = player.getLookAngle();
                Vec3 targetPos = player.getEyePosition().add(lookVec.scale(TARGET_DISTANCE));

                previewPosition = new BlockPos((int) Math.floor(targetPos.x),
                        (int) Math.floor(targetPos.y),
                        (int) Math.floor(targetPos.z));
                previewDirection = newDirection;
            }
        }
    }

    /**
     * Buckets the yaw into four 90-degree sectors centred on the cardinal yaws 0, 90, 180 and 270.
     * Example: yaw -90 normalizes to 270 and gives EAST, and yaw 100 gives WEST.
     */
    private static Direction getDirectionFromYaw(float yaw) {
        float normalizedYaw = (yaw + 360) % 360;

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
     * Expiry check run once per frame after translucent blocks. It only hides the preview and
     * draws nothing.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent.AfterTranslucentBlocks event) {
        if (currentPreviewStructure != null && previewPosition != null) {
            if (System.currentTimeMillis() - previewStartTime > PREVIEW_DURATION) {
                hidePreview();
            }
        }
    }

    /**
     * A block still to be shown, holding its world cell and the unrotated state taken from the
     * pattern.
     */
    private record GhostBlock(BlockPos pos, BlockState state) {}

    /**
     * Ghost blocks for the current key of structure, position and direction. It is replaced with a
     * new list on every rebuild, never cleared in place.
     */
    private static List<GhostBlock> ghostCache = new ArrayList<>();
    private static StructureLoader.StructureData ghostCacheStructure = null;
    private static BlockPos ghostCachePos = null;
    private static Direction ghostCacheDir = null;
    /**
     * Time of the last rebuild. The cache is rebuilt after GHOST_REFRESH_MS even with an unchanged
     * key, so blocks placed meanwhile drop out of the preview.
     */
    private static long ghostCacheTime = 0;
    private static final long GHOST_REFRESH_MS = 2000;

    /**
     * One reusable render state per block type. Each ghost refills it just before submitting it,
     * so no state object is created per frame.
     */
    private static final Map<Block, ItemStackRenderState> ghostStatePool = new HashMap<>();

    @SubscribeEvent
    public static void onSubmitCustomGeometry(SubmitCustomGeometryEvent event) {
        // Repeats the expiry check, so rendering stops within a frame of the timeout even if the
        // level-stage handler has not run yet.
        if (currentPreviewStructure == null || previewPosition == null) return;
        if (System.currentTimeMillis() - previewStartTime > PREVIEW_DURATION) {
            hidePreview();
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        // Must run before the loop. It also guarantees previewPosition is non-null when the cache
        // key is compared.
        refreshGhostCache(mc.level);
        if (ghostCache.isEmpty()) return;

        Vec3 cam = mc.gameRenderer.getMainCamera().position();
        PoseStack poseStack = event.getPoseStack();
        SubmitNodeCollector collector = event.getSubmitNodeCollector();

        for (GhostBlock ghost : ghostCache) {
            Block block = ghost.state().getBlock();
            ItemStack stack = new ItemStack(block.asItem());
            // Blocks without an item form give an empty stack and are skipped, since they have no
            // item model to draw.
            if (stack.isEmpty()) continue;

            ItemStackRenderState itemState = ghostStatePool.computeIfAbsent(block, b -> new ItemStackRenderState());
            mc.getItemModelResolver().updateForTopItem(
                    itemState, stack, ItemDisplayContext.NONE, mc.level, null, 0);

            // Uses the world light at the ghost's cell, so ghosts look as bright as a block placed
            // there would.
            int light = LevelRenderer.getLightCoords(mc.level, ghost.pos());

            poseStack.pushPose();
            // Poses are relative to the camera. Adding 0.5 centres the model in the cell, and the
            // scale of 0.9 keeps it just inside the cell so it does not z-fight with neighbouring
            // blocks.
            poseStack.translate(
                    ghost.pos().getX() - cam.x + 0.5,
                    ghost.pos().getY() - cam.y + 0.5,
                    ghost.pos().getZ() - cam.z + 0.5);
            poseStack.scale(0.9f, 0.9f, 0.9f);
            itemState.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }
    }

    /**
     * Keeps the current cache when the structure object (compared by reference), the cell and the
     * direction all match and the cache is under two seconds old. Otherwise it records the new key
     * before scanning, so an empty or invalid pattern is also cached and not rescanned every
     * frame.
     */
    private static void refreshGhostCache(Level level) {
        long now = System.currentTimeMillis();
        boolean same = currentPreviewStructure == ghostCacheStructure
                && previewPosition.equals(ghostCachePos)
                && previewDirection == ghostCacheDir
                && (now - ghostCacheTime) < GHOST_REFRESH_MS;
        if (same) return;

        ghostCache = new ArrayList<>();
        ghostCacheStructure = currentPreviewStructure;
        ghostCachePos = previewPosition.immutable();
        ghostCacheDir = previewDirection;
        ghostCacheTime = now;

        List<List<List<String>>> pattern = currentPreviewStructure.getPattern();
        int height = currentPreviewStructure.getHeight();
        int width = currentPreviewStructure.getWidth();
        int length = currentPreviewStructure.getLength();
        // An empty pattern or any non-positive dimension leaves the freshly cleared cache empty,
        // and the render handler then returns early.
        if (pattern.isEmpty() || height <= 0 || width <= 0 || length <= 0) return;

        boolean anchored = currentPreviewStructure.hasAnchor();
        int anchorX = currentPreviewStructure.getAnchorX();
        int anchorY = currentPreviewStructure.getAnchorY();
        int anchorZ = currentPreviewStructure.getAnchorZ();

        List<GhostBlock> all = new ArrayList<>();
        // Each loop is bounded by both the declared size and the actual list size, so a pattern
        // shorter than its declared dimensions is read only as far as it goes.
        for (int y = 0; y < height && y < pattern.size(); y++) {
            List<List<String>> layer = pattern.get(y);
            for (int z = 0; z < length && z < layer.size(); z++) {
                List<String> row = layer.get(z);
                for (int x = 0; x < width && x < row.size(); x++) {
                    // The anchor cell is skipped because it maps onto previewPosition itself.
                    if (anchored && x == anchorX && y == anchorY && z == anchorZ) continue;
                    String stateString = row.get(x);
                    if (stateString == null) continue;
                    BlockState state = currentPreviewStructure.getBlockStateForString(stateString);
                    if (state == null || state.isAir()) continue;

                    BlockPos worldPos = getPreviewBlockPos(previewPosition, x, y, z, width, length,
                            previewDirection, currentPreviewStructure);
                    // Cells that already hold the same block (the block type is compared, not the
                    // full state) are left out, so the preview shows only what is still missing.
                    if (level.getBlockState(worldPos).is(state.getBlock())) continue;

                    all.add(new GhostBlock(worldPos.immutable(), state));
                }
            }
        }

        // Sample evenly so no more than MAX_GHOST_SUBMITS blocks are rendered
        int stride = all.size() <= MAX_GHOST_SUBMITS
                ? 1 : (all.size() + MAX_GHOST_SUBMITS - 1) / MAX_GHOST_SUBMITS;
        for (int i = 0; i < all.size(); i += stride) {
            ghostCache.add(all.get(i));
        }
    }

    /**
     * Runs only on the client and only every sixth player tick, which limits the particle count.
     * The box has at least one block of height even if the structure reports zero.
     */
    public static void emitOutlineParticles(Player player) {
        if (currentPreviewStructure == null || previewPosition == null) return;
        if (!player.level().isClientSide()) return;
        if (player.tickCount % 6 != 0) return;

        int w = currentPreviewStructure.getWidth();
        int l = currentPreviewStructure.getLength();
        int h = Math.max(1, currentPreviewStructure.getHeight());
        if (w <= 0 || l <= 0) return;

        int minX, maxX, minZ, maxZ;
        int baseY = previewPosition.getY();
        if (currentPreviewStructure.hasAnchor()) {
            int ax = currentPreviewStructure.getAnchorX();
            int az = currentPreviewStructure.getAnchorZ();
            Direction caseDirection = previewDirection.getOpposite();
            // The corners are the edge cells. They are rotated about the anchor, the same way
            // getPreviewBlockPos does it, and min/max is taken because rotation can flip their
            // signs. One is then added to the max so the box encloses the outer faces of the cells.
            int[][] corners = {{0, 0}, {w - 1, 0}, {0, l - 1}, {w - 1, l - 1}};
            minX = Integer.MAX_VALUE; maxX = Integer.MIN_VALUE;
            minZ = Integer.MAX_VALUE; maxZ = Integer.MIN_VALUE;
            for (int[] corner : corners) {
                int[] rotated = rotateRelative(corner[0] - ax, corner[1] - az, caseDirection);
                minX = Math.min(minX, rotated[0]);
                maxX = Math.max(maxX, rotated[0]);
                minZ = Math.min(minZ, rotated[1]);
                maxZ = Math.max(maxZ, rotated[1]);
            }
            maxX += 1;
            maxZ += 1;
            // Lowers the box so the anchor's layer sits at the preview position's height, matching
            // the y offset in getPreviewBlockPos.
            baseY -= currentPreviewStructure.getAnchorY();
        } else {
            // Without an anchor the box spans the rotated footprint from the preview position,
            // matching getRotatedBlockPos.
            minX = 0; maxX = getRotatedWidth(w, l, previewDirection);
            minZ = 0; maxZ = getRotatedLength(w, l, previewDirection);
        }

        double x0 = previewPosition.getX() + minX;
        double y0 = baseY;
        double z0 = previewPosition.getZ() + minZ;
        double x1 = previewPosition.getX() + maxX;
        double y1 = baseY + h;
        double z1 = previewPosition.getZ() + maxZ;

        emitEdge(player, x0, y0, z0, x1, y0, z0); emitEdge(player, x0, y0, z1, x1, y0, z1);
        emitEdge(player, x0, y0, z0, x0, y0, z1); emitEdge(player, x1, y0, z0, x1, y0, z1);
        emitEdge(player, x0, y1, z0, x1, y1, z0); emitEdge(player, x0, y1, z1, x1, y1, z1);
        emitEdge(player, x0, y1, z0, x0, y1, z1); emitEdge(player, x1, y1, z0, x1, y1, z1);
        emitEdge(player, x0, y0, z0, x0, y1, z0); emitEdge(player, x1, y0, z0, x1, y1, z0);
        emitEdge(player, x0, y0, z1, x0, y1, z1); emitEdge(player, x1, y0, z1, x1, y1, z1);
    }

    /**
     * Spaces the points roughly one block apart, with at least the two endpoints and at most 16
     * points. Example: an edge of length 3 gets 4 points at t = 0, 1/3, 2/3 and 1, while an edge
     * of 30 gets 16.
     */
    private static void emitEdge(Player player, double x0, double y0, double z0, double x1, double y1, double z1) {
        double len = Math.max(Math.abs(x1 - x0), Math.max(Math.abs(y1 - y0), Math.abs(z1 - z0)));
        int points = (int) Math.min(16, Math.max(2, len + 1));
        for (int i = 0; i < points; i++) {
            double t = points == 1 ? 0 : (double) i / (points - 1);
            player.level().addParticle(ParticleTypes.END_ROD,
                    x0 + (x1 - x0) * t, y0 + (y1 - y0) * t, z0 + (z1 - z0) * t,
                    0, 0, 0);
        }
    }

    /**
     * Applies each orientation property the state has, in order: axis, then facing, horizontal
     * facing and 16-step rotation. A state without any of them is returned unchanged.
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

        if (rotatedState.hasProperty((Property) BlockStateProperties.ROTATION_16)) {
            rotatedState = rotateRotation(rotatedState, direction);
        }

        return rotatedState;
    }

    /**
     * Only EAST and WEST swap the X and Z axes, since a quarter turn does that and a half turn
     * leaves the axis as it was. Vertical axes are never changed.
     */
    private static BlockState rotateAxis(BlockState state, Direction direction) {
        Direction.Axis currentAxis = state.getValue(BlockStateProperties.AXIS);

        if (currentAxis == Direction.Axis.Y) {
            return state;
        }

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
     * Vertical facings are kept. Horizontal ones go through rotateDirection.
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
     * Each quarter turn is 4 of the 16 steps. Example: rotation 14 with WEST adds 12, giving 26 %
     * 16 = 10.
     */
    private static BlockState rotateRotation(BlockState state, Direction direction) {
        int currentRotation = state.getValue(BlockStateProperties.ROTATION_16);
        int rotationIncrement = getRotationIncrement(direction);
        int newRotation = (currentRotation + rotationIncrement) % 16;
        if (newRotation < 0) {
            newRotation += 16;
        }
        return state.setValue(BlockStateProperties.ROTATION_16, newRotation);
    }

    private static int getRotationIncrement(Direction direction) {
        switch (direction) {
            case EAST: return 4;
            case SOUTH: return 8;
            case WEST: return 12;
            case NORTH:
            default: return 0;
        }
    }

    /**
     * Adds the rotation's index to the original's clockwise index, modulo 4. Example: NORTH turned
     * by WEST, whose opposite EAST has index 1, becomes EAST.
     */
    private static Direction rotateDirection(Direction original, Direction rotation) {
        if (original.getAxis() == Direction.Axis.Y) return original;

        int originalHorizontal = horizontalDirectionToIndex(original);
        int rotationOffset = directionToRotationIndex(rotation);
        int newIndex = (originalHorizontal + rotationOffset) % 4;

        if (newIndex < 0) newIndex += 4;
        return indexToHorizontalDirection(newIndex);
    }

    private static int horizontalDirectionToIndex(Direction direction) {
        switch (direction) {
            case NORTH: return 0;
            case EAST: return 1;
            case SOUTH: return 2;
            case WEST: return 3;
            default: return 0;
        }
    }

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
     * Indexes the opposite direction, matching the direction.getOpposite() cases that
     * getPreviewBlockPos and getRotatedBlockPos use for positions.
     */
    private static int directionToRotationIndex(Direction direction) {
        switch (direction.getOpposite()) {
            case NORTH: return 0;
            case EAST: return 1;
            case SOUTH: return 2;
            case WEST: return 3;
            default: return 0;
        }
    }

    /**
     * With an anchor, each cell is rotated about the anchor, and the anchor cell lands on origin.
     * Without one, the footprint extends from origin into positive x and z.
     */
    private static BlockPos getPreviewBlockPos(BlockPos origin, int x, int y, int z, int width, int length,
                                                Direction direction, StructureLoader.StructureData structure) {
        if (structure.hasAnchor()) {
            int[] rotated = rotateRelative(x - structure.getAnchorX(), z - structure.getAnchorZ(),
                    direction.getOpposite());
            return origin.offset(rotated[0], y - structure.getAnchorY(), rotated[1]);
        }
        return getRotatedBlockPos(origin, x, y, z, width, length, direction);
    }

    /**
     * Rotates an offset in the horizontal plane. EAST is a clockwise quarter turn seen from above:
     * the north step (0, -1) becomes the east step (1, 0). SOUTH is a half turn and WEST a
     * counterclockwise quarter turn.
     */
    private static int[] rotateRelative(int dx, int dz, Direction caseDirection) {
        switch (caseDirection) {
            case EAST: return new int[]{-dz, dx};
            case SOUTH: return new int[]{-dx, -dz};
            case WEST: return new int[]{dz, -dx};
            case NORTH:
            default: return new int[]{dx, dz};
        }
    }

    /**
     * Reflects or transposes the coordinates so every result stays in the non-negative range.
     * Example: width 3 and length 2 in the EAST case map x 0..2 to z 0..2 and z 0..1 to x 1..0,
     * which gives a 2 by 3 footprint.
     */
    private static BlockPos getRotatedBlockPos(BlockPos startPos, int x, int y, int z, int width, int length,
                                                Direction direction) {
        int rotatedX = x;
        int rotatedZ = z;

        switch (direction.getOpposite()) {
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
        }

        return startPos.offset(rotatedX, y, rotatedZ);
    }

    /**
     * EAST and WEST are the quarter turns, which swap width and length. The other two keep them.
     */
    private static int getRotatedWidth(int width, int length, Direction direction) {
        return (direction == Direction.EAST || direction == Direction.WEST) ? length : width;
    }

    private static int getRotatedLength(int width, int length, Direction direction) {
        return (direction == Direction.EAST || direction == Direction.WEST) ? width : length;
    }


    /**
     * Does nothing without a selected structure. The position and direction that
     * updatePreviewPosition writes are replaced when showPreview recomputes them from the new base
     * and the manual offset. The base faces opposite to the player.
     */
    public static void updateFromCreativeOrb(Player player) {
        StructureLoader.StructureData selectedStructure = Creativity.getSelectedStructure();
        if (selectedStructure != null) {
            updatePreviewPosition(player);
            BlockPos previewPos = getPreviewPositionFromPlayer(player);
            Direction direction = player.getDirection().getOpposite();
            showPreview(selectedStructure, previewPos, direction);
        }
    }

    /**
     * Same targeting rule as updatePreviewPosition, but it reaches 100 blocks for a hit and falls
     * back to 10 blocks along the look vector.
     */
    public static BlockPos getPreviewPositionFromPlayer(Player player) {
        HitResult hitResult = player.pick(100.0D, 0.0F, false);

        if (hitResult.getType() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hitResult;
            return blockHit.getBlockPos().relative(blockHit.getDirection());
        } else {
            Vec3 lookVec = player.getLookAngle();
            Vec3 eyePos = player.getEyePosition();
            Vec3 targetPos = eyePos.add(lookVec.scale(10.0));
            return new BlockPos((int) Math.floor(targetPos.x), (int) Math.floor(targetPos.y), (int) Math.floor(targetPos.z));
        }
    }
}
