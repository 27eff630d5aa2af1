/*
 * Draws the item in a placer block entity's first render slot as a half-size model on the centre
 * of the block face the placer points toward. extractRenderState copies the stack, the facing
 * direction and the resolved item model into a PlacerRenderState. submit then works only from that
 * state, choosing the face centre from the facing and turning the model by the facing angle.
 */
package com.Telsalor.Nexus.Mod.block.entity.renderer;

import com.Telsalor.Nexus.Mod.block.custom.Placer;
import com.Telsalor.Nexus.Mod.block.entity.PlacerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class PlacerBlockEntityRenderer implements BlockEntityRenderer<PlacerBlockEntity, PlacerBlockEntityRenderer.PlacerRenderState> {
    
    public PlacerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public PlacerRenderState createRenderState() {
        return new PlacerRenderState();
    }

    @Override
    public void extractRenderState(PlacerBlockEntity blockEntity, PlacerRenderState state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderState.extractBase(blockEntity, state, breakProgress);
        ItemStack stack = blockEntity.getRenderStack(0);
        state.itemStack = stack;
        state.facing = blockEntity.getBlockState().getValue(Placer.FACING);
        // Skipped for an empty stack, which leaves the item state stale; submit tests the same
        // condition and returns before using it.
        if (stack != null && !stack.isEmpty()) {
            Minecraft.getInstance().getItemModelResolver().updateForTopItem(state.item, stack, ItemDisplayContext.FIXED, blockEntity.getLevel(), null, 0);
        }
    }

    @Override
    public void submit(PlacerRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        if (state.itemStack == null || state.itemStack.isEmpty()) {
            return;
        }
        // Each coordinate is 0 or 1 when the facing points along that axis and 0.5 otherwise,
        // giving the centre of the facing face: EAST yields (1, 0.5, 0.5), DOWN yields (0.5, 0,
        // 0.5) and NORTH yields (0.5, 0.5, 0).
        Direction direction = state.facing;
        float x = switch (direction) {
            case WEST -> 0.0F;
            case EAST -> 1.0F;
            case UP, DOWN -> 0.5F;
            default -> 0.5F;
        };
        float y = switch (direction) {
            case WEST, EAST -> 0.5F;
            case UP -> 1.0F;
            case DOWN -> 0.0F;
            default -> 0.5F;
        };

        float z = switch (direction) {
            case SOUTH -> 1.0F;
            case NORTH -> 0.0F;
            default -> 0.5F;
        };
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        poseStack.scale(0.5F, 0.5F, 0.5F);
        // Only Y rotations are applied, so up and down facings differ from the others only in the
        // position chosen above, not in tilt.
        poseStack.mulPose(Axis.YN.rotationDegrees(direction.toYRot()));
        poseStack.mulPose(Axis.YN.rotationDegrees(180.0F));
        state.item.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    public static class PlacerRenderState extends BlockEntityRenderState {
        public ItemStack itemStack = ItemStack.EMPTY;
        /**
         * Holds NORTH until the first extraction overwrites it.
         */
        public Direction facing = Direction.NORTH;
        public final ItemStackRenderState item = new ItemStackRenderState();
    }
}
