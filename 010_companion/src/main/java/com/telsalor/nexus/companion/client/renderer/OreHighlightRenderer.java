/*
 * Draws a wireframe box around each block position the client handler reports as a highlighted
 * ore, in the handler's highlight color, during NeoForge's custom geometry submission. The set and
 * color are read fresh on each event; an empty set submits nothing. Positions are world
 * coordinates made camera-relative by translating the pose stack, and each box is built from 12
 * line segments written in vertex pairs.
 */
package com.telsalor.nexus.companion.client.renderer;

import com.telsalor.nexus.companion.client.OreHighlightClientHandler;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Set;

import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

@EventBusSubscriber(modid = "infinity_nexus_companion", value = Dist.CLIENT)
public class OreHighlightRenderer {

    @SubscribeEvent
    public static void onSubmitCustomGeometry(SubmitCustomGeometryEvent event) {
        // The lambda below reads this same set when the collector invokes it.
        Set<BlockPos> ores = OreHighlightClientHandler.getHighlightedOres();

        // Returns before touching the pose stack, so no geometry is submitted.
        if (ores.isEmpty()) {
            return;
        }

        // World positions must be shifted by the camera position because rendering is
        // camera-relative.
        Vec3 cameraPos = event.getLevelRenderState().cameraRenderState.pos;
        int color = OreHighlightClientHandler.getHighlightColor();
        // The color is read as 0xRRGGBB: 0xFF8800 gives r 1.0, g 136/255 ≈ 0.533, b 0. Any top
        // byte is ignored and alpha is fixed at 1.
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;

        PoseStack poseStack = event.getPoseStack();
        // Push and pop keep the camera translation from leaking into later renderers sharing this
        // pose stack.
        poseStack.pushPose();
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
        // One submission holds the lines for every ore.
        event.getSubmitNodeCollector().submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, consumer) -> {
            for (BlockPos pos : ores) {
                drawBlockOutline(consumer, pose, pos, r, g, b);
            }
        });
        // Pops only after submission, so the pose passed in still carries the camera translation.
        poseStack.popPose();
    }

    /**
     * The box spans exactly the block cell from its min corner to min + 1 on each axis: four
     * bottom edges, four top, four vertical.
     */
    private static void drawBlockOutline(VertexConsumer consumer, PoseStack.Pose pose, BlockPos pos, float r, float g, float b) {
        float minX = pos.getX();
        float minY = pos.getY();
        float minZ = pos.getZ();
        float maxX = minX + 1.0f;
        float maxY = minY + 1.0f;
        float maxZ = minZ + 1.0f;

        // Bottom face
        drawLine(consumer, pose, minX, minY, minZ, maxX, minY, minZ, r, g, b);
        drawLine(consumer, pose, maxX, minY, minZ, maxX, minY, maxZ, r, g, b);
        drawLine(consumer, pose, maxX, minY, maxZ, minX, minY, maxZ, r, g, b);
        drawLine(consumer, pose, minX, minY, maxZ, minX, minY, minZ, r, g, b);

        // Top face
        drawLine(consumer, pose, minX, maxY, minZ, maxX, maxY, minZ, r, g, b);
        drawLine(consumer, pose, maxX, maxY, minZ, maxX, maxY, maxZ, r, g, b);
        drawLine(consumer, pose, maxX, maxY, maxZ, minX, maxY, maxZ, r, g, b);
        drawLine(consumer, pose, minX, maxY, maxZ, minX, maxY, minZ, r, g, b);

        // Vertical edges
        drawLine(consumer, pose, minX, minY, minZ, minX, maxY, minZ, r, g, b);
        drawLine(consumer, pose, maxX, minY, minZ, maxX, maxY, minZ, r, g, b);
        drawLine(consumer, pose, maxX, minY, maxZ, maxX, maxY, maxZ, r, g, b);
        drawLine(consumer, pose, minX, minY, maxZ, minX, maxY, maxZ, r, g, b);
    }

    /**
     * The lines render type takes vertices in pairs; each call adds one segment whose normal is the
     * unit line direction, with width 2.
     */
    private static void drawLine(VertexConsumer consumer, PoseStack.Pose pose, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        // Each edge drawBlockOutline passes differs by 1 on one axis only, so len is 1 and the
        // normal is a single ±1 axis component.
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        float nx = dx / len;
        float ny = dy / len;
        float nz = dz / len;
        consumer.addVertex(pose, x1, y1, z1)
                .setColor(r, g, b, 1.0f)
                .setNormal(nx, ny, nz)
                .setLineWidth(2.0f);
        consumer.addVertex(pose, x2, y2, z2)
                .setColor(r, g, b, 1.0f)
                .setNormal(nx, ny, nz)
                .setLineWidth(2.0f);
    }
}
