/*
 * Draws the item held by an infuser block entity as a half-size model floating just above the
 * block, turned to match the block's facing. Rendering runs in two phases: extractRenderState
 * copies the stack, facing angle and resolved item model from the block entity into an
 * InfuserRenderState, and submit later draws from that state alone without touching the block
 * entity.
 */
package com.Telsalor.Nexus.Mod.block.entity.renderer;

import com.Telsalor.Nexus.Mod.block.custom.Infuser;
import com.Telsalor.Nexus.Mod.block.entity.InfuserBlockEntity;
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

public class InfuserBlockEntityRenderer implements BlockEntityRenderer<InfuserBlockEntity, InfuserBlockEntityRenderer.InfuserRenderState> {
    
    public InfuserBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public InfuserRenderState createRenderState() {
        return new InfuserRenderState();
    }

    @Override
    public void extractRenderState(InfuserBlockEntity blockEntity, InfuserRenderState state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderState.extractBase(blockEntity, state, breakProgress);
        ItemStack stack = blockEntity.getRenderStack();
        state.itemStack = stack;
        state.facingYRot = blockEntity.getBlockState().getValue(Infuser.FACING).toYRot();
        // The item model is resolved only for a non-empty stack; for an empty one the item state
        // keeps its previous contents, and submit returns before reading them.
        if (stack != null && !stack.isEmpty()) {
            Minecraft.getInstance().getItemModelResolver().updateForTopItem(state.item, stack, ItemDisplayContext.FIXED, blockEntity.getLevel(), null, 0);
        }
    }

    @Override
    public void submit(InfuserRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        if (state.itemStack == null || state.itemStack.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        // Centres the item over the block and lifts it to 1.15, just above the top face at 1.0;
        // the half scale that follows shrinks the model around that point.
        poseStack.translate(0.5D, 1.15D, 0.5D);
        poseStack.scale(0.5F, 0.5F, 0.5F);
        poseStack.mulPose(Axis.YN.rotationDegrees(state.facingYRot));
        // The half turn is added to the facing angle; a facing angle of 180 plus these 180 degrees
        // makes a full turn, leaving the model unrotated.
        poseStack.mulPose(Axis.YN.rotationDegrees(180.0F));
        state.item.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    /**
     * Per-block snapshot filled by extractRenderState; the item render state is created once and
     * refilled on each extraction rather than replaced.
     */
    public static class InfuserRenderState extends BlockEntityRenderState {
        public ItemStack itemStack = ItemStack.EMPTY;
        public float facingYRot;
        public final ItemStackRenderState item = new ItemStackRenderState();
    }
}
