// Stand-in for GeckoLib's GeoItemRenderer: only what this project calls. Drawing is inert.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class GeoItemRenderer<T extends GeoItem> {
    private final GeoModel<T> model;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    public GeoRenderState createRenderState(T animatable, RenderData relatedObject) {
        return new GeoRenderState();
    }

    /** Moves the pose before the model is drawn; the default leaves it as it is. */
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
    }

    /** Draws one stack as the host would: builds the render state, then poses it. */
    public RenderPassInfo<GeoRenderState> render(T animatable, ItemStack stack, ItemDisplayContext perspective, PoseStack poseStack) {
        GeoRenderState state = createRenderState(animatable, new RenderData(stack, perspective));
        RenderPassInfo<GeoRenderState> pass = new RenderPassInfo<>(state, poseStack);
        adjustRenderPose(pass);
        return pass;
    }

    /** The stack being drawn and where it is shown. */
    public record RenderData(ItemStack itemStack, ItemDisplayContext renderPerspective) {
    }
}
