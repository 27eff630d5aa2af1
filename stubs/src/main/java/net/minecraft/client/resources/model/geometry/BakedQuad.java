// Stand-in for Minecraft's BakedQuad: one baked face of a model (positions, packed UVs, side, material, normals, colours).
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.model.quad.BakedColors;
import net.neoforged.neoforge.client.model.quad.BakedNormals;

import org.joml.Vector3fc;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3,
                        Direction direction, MaterialInfo materialInfo, BakedNormals bakedNormals, BakedColors bakedColors) {
    public static final int FLAG_TRANSLUCENT = 1;
    public static final int FLAG_CUTOUT = 2;

    public record MaterialInfo(TextureAtlasSprite sprite, ChunkSectionLayer layer, RenderType itemRenderType, int tintIndex,
                               boolean shade, int lightEmission, boolean ambientOcclusion) {
        /** What the quad needs of its layer: translucency or cut-out alpha. */
        public int flags() {
            return switch (layer) {
                case TRANSLUCENT -> FLAG_TRANSLUCENT;
                case CUTOUT -> FLAG_CUTOUT;
                default -> 0;
            };
        }
    }
}
