/*
 * GeckoLib item renderer for pedestal block items that positions the model differently for each
 * display context. createRenderState copies the item's display perspective into the render state
 * under a data ticket. adjustRenderPose then reads it back and translates, rotates and scales the
 * pose stack to fit that context.
 */
package com.Telsalor.Nexus.Mod.item.client;

import com.Telsalor.Nexus.Mod.item.custom.PedestalBlockItem;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.item.ItemDisplayContext;

public class PedestalItemRenderer extends GeoItemRenderer<PedestalBlockItem> {
    /**
     * Key under which the display perspective travels from render-state creation to pose
     * adjustment.
     */
    private static final DataTicket<ItemDisplayContext> PERSPECTIVE = DataTicket.create("perspective", ItemDisplayContext.class);

    public PedestalItemRenderer(PedestalItemModel model) {
        super(model);
    }

    @Override
    public GeoRenderState createRenderState(PedestalBlockItem animatable, RenderData relatedObject) {
        GeoRenderState renderState = super.createRenderState(animatable, relatedObject);
        // Without this, adjustRenderPose would find no perspective and fall back to the plain
        // offset.
        renderState.addGeckolibData(PERSPECTIVE, relatedObject.renderPerspective());
        return renderState;
    }

    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        ItemDisplayContext perspective = renderPassInfo.renderState().getGeckolibData(PERSPECTIVE);
        PoseStack poseStack = renderPassInfo.poseStack();

        // With no stored perspective, the model is only shifted to the block centre, slightly
        // raised, with no rotation or scaling.
        if (perspective == null) {
            poseStack.translate(0.5f, 0.51f, 0.5f);
            return;
        }

        switch (perspective) {
            case GUI, FIXED -> {
                poseStack.translate(0.4f, 0.05f, 0.5f);
                poseStack.mulPose(Axis.YP.rotationDegrees(35));
                poseStack.mulPose(Axis.XP.rotationDegrees(0));
                poseStack.scale(0.7f, 0.7f, 0.7f);
            }
            // Pivots about the block centre: move to the centre, turn 45 degrees, halve, then move
            // back in scaled units. The -0.45 leaves the origin at 0.5 - 0.225 = 0.275 up,
            // slightly higher than a plain centred half-scale would.
            case FIRST_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, THIRD_PERSON_LEFT_HAND -> {
                poseStack.translate(0.5f, 0.5f, 0.5f);
                poseStack.mulPose(Axis.YP.rotationDegrees(45));
                poseStack.scale(0.5f, 0.5f, 0.5f);
                poseStack.translate(-0.5f, -0.45f, -0.5f);
            }
            // Same pivot as in the hand, with an extra 30-degree tilt, starting lower at 0.3.
            case GROUND -> {
                poseStack.translate(0.5f, 0.3f, 0.5f);
                poseStack.mulPose(Axis.YP.rotationDegrees(45));
                poseStack.mulPose(Axis.XP.rotationDegrees(30));
                poseStack.scale(0.5f, 0.5f, 0.5f);
                poseStack.translate(-0.5f, -0.45f, -0.5f);
            }
            // No rotation on the head, and a 0.6 scale instead of 0.5.
            case HEAD -> {
                poseStack.translate(0.5f, 0.5f, 0.5f);
                poseStack.scale(0.6f, 0.6f, 0.6f);
                poseStack.translate(-0.5f, -0.45f, -0.5f);
            }
            // Every other context gets the same plain centred offset as a missing perspective.
            default -> {
                poseStack.translate(0.5f, 0.51f, 0.5f);
            }
        }
    }
}
