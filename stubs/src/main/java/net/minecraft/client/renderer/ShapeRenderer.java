// Stand-in for Minecraft's ShapeRenderer: outlines a VoxelShape's boxes as lines (sent to an inert vertex consumer).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.shapes.VoxelShape;

public final class ShapeRenderer {
    private ShapeRenderer() {
    }

    /** Nothing is drawn by the stand-in. */
    public static void renderShape(PoseStack poseStack, VertexConsumer consumer, VoxelShape shape, double x, double y, double z,
                                   int color, float lineWidth) {
    }
}
