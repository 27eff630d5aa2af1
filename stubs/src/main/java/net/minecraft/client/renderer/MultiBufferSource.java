// Stand-in for Minecraft's MultiBufferSource: hands out a draw target per render type; the stand-in's targets are inert.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return VertexConsumer.INERT;
        }

        public void endBatch() {
        }

        public void endBatch(RenderType renderType) {
        }
    }
}
