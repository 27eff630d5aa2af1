/*
 * Renders the pet laser projectile as one colored line segment. extractRenderState copies the
 * projectile's endpoints and color into a PetLaserRenderState; submit turns those world positions
 * into entity-relative coordinates and submits a two-vertex line. When either endpoint is missing,
 * no line is drawn, but the base renderer still submits.
 */
package com.telsalor.nexus.companion.client.renderer;

import com.telsalor.nexus.companion.entities.custom.PetLaserProjectile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PetLaserRenderer extends EntityRenderer<PetLaserProjectile, PetLaserRenderState> {

    public PetLaserRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public PetLaserRenderState createRenderState() {
        return new PetLaserRenderState();
    }

    @Override
    public void extractRenderState(PetLaserProjectile entity, PetLaserRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // The render state holds only copies of these references, so submit never touches the
        // entity itself.
        state.startPos = entity.getStartPos();
        state.endPos = entity.getEndPos();
        state.color = entity.getLaserColor();
    }

    @Override
    public void submit(PetLaserRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState camera) {
        Vec3 startPos = state.startPos;
        Vec3 endPos = state.endPos;

        // The line is skipped when either endpoint is null.
        if (startPos != null && endPos != null) {
            // The start is lowered by 0.25 blocks; subtracting the entity's render position makes
            // both points relative to the pose stack origin.
            Vec3 start = startPos.add(0.0D, -0.25D, 0.0D).subtract(state.x, state.y, state.z);
            Vec3 end = endPos.subtract(state.x, state.y, state.z);

            int color = state.color;
            float red = ((color >> 16) & 0xFF) / 255f;
            float green = ((color >> 8) & 0xFF) / 255f;
            float blue = (color & 0xFF) / 255f;
            // The top byte is alpha, so a color without one is invisible: 0x00FF0000 gives alpha
            // 0, while 0x80FF0000 gives about 0.502 with red 1.
            float alpha = ((color >> 24) & 0xFF) / 255f;

            // The captured start, end and color components are already fixed values when the
            // collector runs the lambda.
            submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, buffer) -> {
                VertexConsumer consumer = buffer;
                consumer.addVertex(pose, (float) start.x, (float) start.y, (float) start.z)
                        .setColor(red, green, blue, alpha)
                        .setNormal(0f, 1f, 0f)
                        .setLineWidth(2.0f);
                consumer.addVertex(pose, (float) end.x, (float) end.y, (float) end.z)
                        .setColor(red, green, blue, alpha)
                        .setNormal(0f, 1f, 0f)
                        .setLineWidth(2.0f);
            });
        }

        // Runs whether or not a line was drawn, so the base renderer's own submissions still
        // happen.
        super.submit(state, poseStack, submitNodeCollector, camera);
    }

    @Nullable
    @Override
    protected Component getNameTag(PetLaserProjectile entity) {
        // Returning null supplies no name text for the laser.
        return null;
    }
}
