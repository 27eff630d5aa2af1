// Stand-in for Mojang's VertexConsumer: where renderers put vertices; the stand-in's draw targets take them and show nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    /** A draw target that takes every vertex and keeps none (what the host hands renderers). */
    VertexConsumer INERT = new VertexConsumer() {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    };

    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int r, int g, int b, int a);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }

    default VertexConsumer setLineWidth(float width) {
        return this;
    }

    default VertexConsumer setOverlay(int overlay) {
        return setUv1(overlay & 65535, overlay >> 16 & 65535);
    }

    default VertexConsumer setLight(int light) {
        return setUv2(light & 65535, light >> 16 & 65535);
    }

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f at = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(at.x(), at.y(), at.z());
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return addVertex(pose.pose(), x, y, z);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        // This stub does not normalize the result. Minecraft does normalize it when the pose's
        // normals are not trusted, as after a non-uniform scale. So here a normal can come back
        // with a length other than one.
        Vector3f n = pose.normal().transform(x, y, z, new Vector3f());
        return setNormal(n.x(), n.y(), n.z());
    }

    /** A baked quad's vertices, tinted; inert like every other vertex. */
    default void putBulkData(PoseStack.Pose pose, net.minecraft.client.resources.model.geometry.BakedQuad quad, float red, float green, float blue,
                             float alpha, int packedLight, int packedOverlay) {
    }
}
