// Stand-in for Minecraft's SubmitNodeStorage: the host's SubmitNodeCollector; it runs each submission at once into an inert draw target.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last(), VertexConsumer.INERT);
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords,
                                int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        // Render type, outline colour and crumbling overlay are ignored here, and the model is
        // drawn at once. Minecraft stores the submission and draws it later, batched by render
        // type.
        model.renderToBuffer(poseStack, VertexConsumer.INERT, lightCoords, overlayCoords);
    }
}
