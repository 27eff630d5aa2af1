// Stand-in for Minecraft's ModelBlockRenderer: drawing a block model; inert in the stand-in.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;

public class ModelBlockRenderer {
    public static void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockStateModel model, float red, float green, float blue,
                                   int packedLight, int packedOverlay) {
    }
}
