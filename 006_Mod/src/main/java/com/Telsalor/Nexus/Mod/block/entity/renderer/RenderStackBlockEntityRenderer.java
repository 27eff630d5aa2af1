/*
 * Draws one item over a block entity in two steps. extractRenderState copies the stack chosen by
 * the subclass's getter into a RenderStackState and resolves its model. submit then draws only
 * from that state, so it never reads the block entity. A null or empty stack is stored as it is
 * and makes submit draw nothing.
 */
package com.Telsalor.Nexus.Mod.block.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import java.util.function.Function;

/**
 * Draws the block entity's render stack as an item at the given height over the block: the shared
 * body of the Factory, Display and CompactorAuto renderers.
 */
public abstract class RenderStackBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, RenderStackBlockEntityRenderer.RenderStackState> {
    /**
     * This is the Y offset in blocks from the block's base: 1.0 puts the item at the top face, and
     * 1.15 puts it slightly above.
     */
    private final double height;
    /**
     * Picks the stack to show from the block entity; a null result is tolerated.
     */
    private final Function<T, ItemStack> renderStack;

    protected RenderStackBlockEntityRenderer(double height, Function<T, ItemStack> renderStack) {
        this.height = height;
        this.renderStack = renderStack;
    }

    @Override
    public RenderStackState createRenderState() {
        return new RenderStackState();
    }

    @Override
    public void extractRenderState(T blockEntity, RenderStackState state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // Fills in position and light, and submit later reads state.lightCoords.
        BlockEntityRenderState.extractBase(blockEntity, state, breakProgress);
        ItemStack stack = renderStack.apply(blockEntity);
        state.itemStack = stack;
        if (stack != null && !stack.isEmpty()) {
            // Resolves the model with the FIXED display context, no holding entity and seed 0.
            Minecraft.getInstance().getItemModelResolver().updateForTopItem(state.item, stack, ItemDisplayContext.FIXED, blockEntity.getLevel(), null, 0);
        }
    }

    @Override
    public void submit(RenderStackState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        if (state.itemStack == null || state.itemStack.isEmpty()) {
            return;
        }
        // The push and pop keep the translate, scale and turn from leaking into later draws.
        poseStack.pushPose();
        poseStack.translate(0.5D, height, 0.5D);
        // Halves the item, so a full-size model spans half a block.
        poseStack.scale(0.5F, 0.5F, 0.5F);
        poseStack.mulPose(Axis.YN.rotationDegrees(180.0F));
        state.item.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    public static class RenderStackState extends BlockEntityRenderState {
        public ItemStack itemStack = ItemStack.EMPTY;
        public final ItemStackRenderState item = new ItemStackRenderState();
    }
}
