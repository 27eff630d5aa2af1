/*
 * Client-side handlers for the cable wrench. While a wrench is held and the crosshair is on a
 * cable, each frame submits line outlines of the core, the connected arms, the extract flanges and
 * the entity scan zones, with the face the wrench would act on shown in its own color. A
 * short-lived highlight set through showHopsTarget is drawn in the same pass; it is cleared when
 * it expires or when the config screen opens. Wrench interactions with entities copy the entity
 * type id to the clipboard. A plain main-hand right-click on a cable face opens CableConfigScreen
 * and cancels the click. All geometry goes through one lazily created line RenderType built on the
 * no-depth pipeline.
 */
package com.Telsalor.Nexus.Cables.client;

import com.Telsalor.Nexus.Cables.CableEventHandler;
import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.items.FacadeItem;
import com.Telsalor.Nexus.Cables.items.WrenchItem;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "infinity_nexus_cables", value = Dist.CLIENT)
public class CableEventHandlerClient {

    /**
     * Wrench overlay line pipeline, drawn without depth testing so the lines
     * show through other geometry.
     */
    private static final RenderPipeline OVERLAY_LINES = RenderPipeline.builder(RenderPipelines.LINES_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("infinity_nexus_cables", "pipeline/wrench_overlay"))
            .withDepthStencilState(new DepthStencilState(CompareOp.ALWAYS_PASS, false))
            .build();
    /**
     * Shared by the wrench overlay and the hops highlight, so both use the same depth-ignoring
     * pipeline.
     */
    private static RenderType overlayLines; // lazily built on first use

    /**
     * Central box from 0.3125 to 0.6875 on every axis (5/16 to 11/16 of the block); it is outlined
     * for every targeted cable, whether or not any face is connected.
     */
    private static final VoxelShape CORE = Shapes.box(
            0.3125, 0.3125, 0.3125,
            0.6875, 0.6875, 0.6875);

    /**
     * One box per direction, reaching from the core's face out to the block boundary at 0 or 1
     * with the core's 0.375 cross-section; an arm is drawn only for faces whose connection
     * property is true.
     */
    private static final Map<Direction, VoxelShape> ARMS = Map.of(
            Direction.NORTH, Shapes.box(0.3125, 0.3125, 0.0,    0.6875, 0.6875, 0.3125),
            Direction.SOUTH, Shapes.box(0.3125, 0.3125, 0.6875, 0.6875, 0.6875, 1.0),
            Direction.EAST,  Shapes.box(0.6875, 0.3125, 0.3125, 1.0,    0.6875, 0.6875),
            Direction.WEST,  Shapes.box(0.0,    0.3125, 0.3125, 0.3125, 0.6875, 0.6875),
            Direction.UP,    Shapes.box(0.3125, 0.6875, 0.3125, 0.6875, 1.0,    0.6875),
            Direction.DOWN,  Shapes.box(0.3125, 0.0,    0.3125, 0.6875, 0.3125, 0.6875)
    );

    /**
     * Wider 0.5-square plates, 0.1875 deep at the block face, drawn on top of an arm when that
     * face has an extract setting.
     */
    private static final Map<Direction, VoxelShape> EXTRACT_FLANGES = Map.of(
            Direction.NORTH, Shapes.box(0.25,   0.25,   0.0,    0.75,   0.75,   0.1875),
            Direction.SOUTH, Shapes.box(0.25,   0.25,   0.8125, 0.75,   0.75,   1.0),
            Direction.EAST,  Shapes.box(0.8125, 0.25,   0.25,   1.0,    0.75,   0.75),
            Direction.WEST,  Shapes.box(0.0,    0.25,   0.25,   0.1875, 0.75,   0.75),
            Direction.UP,    Shapes.box(0.25,   0.8125, 0.25,   0.75,   1.0,    0.75),
            Direction.DOWN,  Shapes.box(0.25,   0.0,    0.25,   0.75,   0.1875, 0.75)
    );

    /**
     * Nearly the full unit cube, inset by 0.002 on each side; used both for the neighbor scan zone
     * and for the hops highlight.
     */
    private static final VoxelShape SCAN_AREA = Shapes.box(0.002, 0.002, 0.002, 0.998, 0.998, 0.998);

    /**
     * Colors are packed ints with alpha in the high byte and passed straight to ShapeRenderer; the
     * target color is fully opaque and the core is the most transparent.
     */
    private static final int INSERT_COLOR = 0xCC55C8FF;
    private static final int EXTRACT_COLOR = 0xCCFFB74D;
    private static final int TARGET_COLOR = 0xFFFFE066;
    private static final int CORE_COLOR = 0x99FFFFFF;

    private static final float LINE_WIDTH = 1.5f;

    /**
     * Position highlighted by {@link #showHopsTarget(BlockPos)} until the timeout elapses,
     * together with the dimension it belongs to.
     */
    private static final long HOPS_TARGET_DURATION_NANOS = 10_000_000_000L;
    private static BlockPos hopsTarget;
    private static long hopsTargetExpiresAt;
    /**
     * Stays null if no level was loaded when showHopsTarget ran, and then the highlight is never
     * drawn.
     */
    private static ResourceKey<Level> hopsTargetDimension;

    /** Highlights the given position in the current dimension for a limited time. */
    public static void showHopsTarget(BlockPos pos) {
        var minecraft = Minecraft.getInstance();
        // Stores a fixed copy in case a mutable position is passed and later changed by the
        // caller.
        hopsTarget = pos.immutable();
        // Replaces any earlier highlight and restarts the ten-second window.
        hopsTargetExpiresAt = System.nanoTime() + HOPS_TARGET_DURATION_NANOS;
        hopsTargetDimension = minecraft.level != null ? minecraft.level.dimension() : null;
    }

    public static void registerRenderPipelines(RegisterRenderPipelinesEvent event) {
        event.registerPipeline(OVERLAY_LINES);
    }

    private static RenderType overlayLines() {
        if (overlayLines == null) {
            overlayLines = RenderType.create("wrench_overlay",
                    RenderSetup.builder(OVERLAY_LINES).createRenderSetup());
        }
        return overlayLines;
    }

    @SubscribeEvent
    public static void onSubmitCustomGeometry(SubmitCustomGeometryEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) return;

        // Submitted before the hit and wrench checks below, so the highlight stays visible without
        // a wrench or while looking away from blocks.
        submitHopsTarget(event, minecraft);

        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;

        // Either hand counts for the overlay, whereas the attack copy path checks only the main
        // hand.
        boolean holdingWrench = minecraft.player.getMainHandItem().getItem() instanceof WrenchItem
                || minecraft.player.getOffhandItem().getItem() instanceof WrenchItem;
        if (!holdingWrench) return;

        BlockPos pos = hit.getBlockPos();
        BlockState state = minecraft.level.getBlockState(pos);
        if (!(state.getBlock() instanceof CableBlock)) return;
        // Both the block and its block entity are required, because the entity supplies the
        // per-face config and the cable type.
        if (!(minecraft.level.getBlockEntity(pos) instanceof CableBlockEntity be)) return;

        Direction target = CableEventHandler.resolveTargetFace(state, pos, hit);
        // Offsets are camera-relative: a cable at (10, 64, -3) with the camera at (9.5, 65.5, -2)
        // gives x 0.5, y -1.5, z -1.
        var camera = event.getLevelRenderState().cameraRenderState.pos;
        double x = pos.getX() - camera.x;
        double y = pos.getY() - camera.y;
        double z = pos.getZ() - camera.z;
        RenderType linesType = overlayLines();

        // The lambda runs later, when the collector draws, using the state, be, target and offsets
        // captured now. A fresh PoseStack is loaded with the supplied pose because renderShape
        // takes a stack.
        event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(), linesType, (pose, consumer) -> {
            PoseStack stack = new PoseStack();
            stack.last().set(pose);
            ShapeRenderer.renderShape(stack, consumer, CORE, x, y, z, CORE_COLOR, LINE_WIDTH);

            for (Direction direction : Direction.values()) {
                if (!state.getValue(CableBlock.getProperty(direction))) continue;
                boolean hasExtract = be.getFaceConfig(direction).hasExtract();
                // The target color wins over extract and insert, so a targeted extract face shows
                // its arm in the target color while its flange below is still drawn in the extract
                // color.
                int color = direction == target
                        ? TARGET_COLOR
                        : hasExtract ? EXTRACT_COLOR : INSERT_COLOR;
                ShapeRenderer.renderShape(stack, consumer, ARMS.get(direction), x, y, z, color, LINE_WIDTH);
                if (hasExtract) {
                    ShapeRenderer.renderShape(stack, consumer, EXTRACT_FLANGES.get(direction), x, y, z,
                            EXTRACT_COLOR, LINE_WIDTH);
                }

                // Entity face scan zone: only when the face AND the cable type are active
                FaceConfig.EntityChannel entity = be.getFaceConfig(direction).entity();
                boolean entityActive = entity.enabled()
                        && (be.getCableType() == CableType.ENTITY || be.getCableType() == CableType.UNIVERSAL);
                BlockPos targetPos = pos.relative(direction);
                // The zone is drawn in the neighbor cell and only when that cell is air, so an
                // active face against any block shows no zone.
                if (entityActive && minecraft.level.getBlockState(targetPos).isAir()) {
                    double tx = targetPos.getX() - camera.x;
                    double ty = targetPos.getY() - camera.y;
                    double tz = targetPos.getZ() - camera.z;
                    // Any mode other than EXTRACT is drawn in the insert color.
                    int scanColor = entity.mode() == FaceConfig.Mode.EXTRACT ? EXTRACT_COLOR : INSERT_COLOR;
                    ShapeRenderer.renderShape(stack, consumer, SCAN_AREA, tx, ty, tz, scanColor, LINE_WIDTH);
                }
            }
        });
    }

    /** Outlines the highlighted position while it has not expired and lies in the current dimension. */
    private static void submitHopsTarget(SubmitCustomGeometryEvent event, Minecraft minecraft) {
        if (hopsTarget == null) return;
        // Expiry is checked on the next frame rather than by a timer; once it has passed, both
        // fields are cleared so later frames stop at the null check.
        if (System.nanoTime() > hopsTargetExpiresAt) {
            hopsTarget = null;
            hopsTargetDimension = null;
            return;
        }
        // A dimension mismatch skips drawing without clearing, so the highlight reappears on
        // returning to that dimension before the ten seconds end.
        if (hopsTargetDimension == null || !hopsTargetDimension.equals(minecraft.level.dimension())) return;

        var camera = event.getLevelRenderState().cameraRenderState.pos;
        double x = hopsTarget.getX() - camera.x;
        double y = hopsTarget.getY() - camera.y;
        double z = hopsTarget.getZ() - camera.z;
        RenderType linesType = overlayLines();

        event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(), linesType, (pose, consumer) -> {
            PoseStack stack = new PoseStack();
            stack.last().set(pose);
            ShapeRenderer.renderShape(stack, consumer, SCAN_AREA, x, y, z, TARGET_COLOR, LINE_WIDTH);
        });
    }

    /** Interacting with an entity using the wrench copies the entity's registry id to the clipboard. */
    @SubscribeEvent(receiveCanceled = true)
    public static void onEntityInteractCopy(PlayerInteractEvent.EntityInteract event) {
        // With receiveCanceled, this still runs after another handler cancels the interaction;
        // only the client side copies, since the clipboard is local.
        if (!event.getLevel().isClientSide()) return;
        if (!CableEventHandler.isWrenchCopyInteraction(event.getEntity(), event.getHand())) return;
        copyEntityId(event.getEntity(), event.getTarget());
    }

    /** Attacking an entity with the wrench copies the entity's registry id too. */
    @SubscribeEvent(receiveCanceled = true)
    public static void onAttackEntityCopy(AttackEntityEvent event) {
        var player = event.getEntity();
        if (!player.level().isClientSide()) return;
        // The attack event carries no hand, so the main hand is assumed.
        if (!CableEventHandler.isWrenchCopyInteraction(player, InteractionHand.MAIN_HAND)) return;
        copyEntityId(player, event.getTarget());
    }

    private static void copyEntityId(Player player, Entity entity) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Without a registry key nothing is copied and no message is shown.
        if (id == null) return;
        String value = id.toString();

        Minecraft.getInstance().keyboardHandler.setClipboard(value);
        // The same id string goes to the clipboard and into the translated overlay message as its
        // argument.
        player.sendOverlayMessage(Component.translatable("message.infinity_nexus_cables.entity_id_copied", value));
    }

    /** Opens the per-face config screen and cancels the click. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getLevel().isClientSide()) return;
        // The event fires once per hand; handling only the main hand keeps the screen from being
        // opened twice by one click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Sneaking, or holding a facade in the main hand, leaves the click to normal handling.
        if (event.getEntity().isShiftKeyDown()) return;

        if (event.getEntity().getMainHandItem().getItem() instanceof FacadeItem) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().getBlockState(pos);
        if (!(state.getBlock() instanceof CableBlock)) return;
        if (!(event.getLevel().getBlockEntity(pos) instanceof CableBlockEntity be)) return;

        // Fall back to the clicked side when that face is disabled
        Direction face = CableEventHandler.resolveConfigFace(event.getEntity(), state, pos, event.getHitVec());
        // resolveConfigFace may return null; the clicked side is then used only when its face
        // config is disabled. For example, clicking the east side of a cable whose east face is
        // disabled yields EAST even though no arm is there.
        if (face == null) {
            Direction hitDir = event.getHitVec().getDirection();
            if (be.getFaceConfig(hitDir).isDisabled()) face = hitDir;
        }
        if (face == null) return;

        // A disabled face stays configurable even when it is not connected
        boolean disabled = be.getFaceConfig(face).isDisabled();
        // An unconnected face is configurable only when it is disabled.
        if (!state.getValue(CableBlock.getProperty(face)) && !disabled) return;

        // A face joined to another cable is only configurable while disabled
        BlockPos neighborPos = pos.relative(face);
        BlockState neighborState = event.getLevel().getBlockState(neighborPos);
        // Together with the check above, a disabled face passes both checks, while an enabled face
        // needs a connection to a neighbor that is not a cable.
        if (neighborState.getBlock() instanceof CableBlock && !disabled) return;

        // Opening the screen also drops any hops highlight.
        hopsTarget = null;
        hopsTargetDimension = null;
        Minecraft.getInstance().setScreen(new CableConfigScreen(be, face));
        // Cancelling with SUCCESS stops further processing of the click, such as using the block
        // or the held item.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
