// Stand-in for Minecraft's FaceBakery: bakes one face of a box into a quad (its four corners on that side, in model units 0 to 16).
package net.minecraft.client.resources.model.cuboid;

import com.mojang.math.Quadrant;

import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.model.ExtraFaceData;
import net.neoforged.neoforge.client.model.quad.BakedColors;
import net.neoforged.neoforge.client.model.quad.BakedNormals;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class FaceBakery {
    private FaceBakery() {
    }

    /** The face of the box from..to on the given side; the part rotation (null: none) and quadrant are not applied. */
    public static BakedQuad bakeQuad(ModelBaker.Interner interner, Vector3fc from, Vector3fc to, CuboidFace.UVs uvs, Quadrant uvRotation,
                                     BakedQuad.MaterialInfo material, Direction facing, BlockModelRotation rotation, Object partRotation,
                                     ExtraFaceData extraData) {
        Vector3fc[] corners = corners(from, to, facing);
        // UVs are only scaled from 0-16 to 0-1. The game also maps them onto the material's sprite
        // on its atlas, which this stub skips.
        long uv0 = pack(uvs.minU(), uvs.minV());
        long uv1 = pack(uvs.minU(), uvs.maxV());
        long uv2 = pack(uvs.maxU(), uvs.maxV());
        long uv3 = pack(uvs.maxU(), uvs.minV());
        int normal = (facing.getStepX() & 0xFF) | (facing.getStepY() & 0xFF) << 8 | (facing.getStepZ() & 0xFF) << 16;
        int color = extraData.color();
        return new BakedQuad(interner.vector(corners[0]), interner.vector(corners[1]), interner.vector(corners[2]), interner.vector(corners[3]),
                uv0, uv1, uv2, uv3, facing, material, new BakedNormals(normal, normal, normal, normal), BakedColors.of(color, color, color, color));
    }

    private static long pack(float u, float v) {
        return (long) Float.floatToIntBits(u / 16.0F) << 32 | (Float.floatToIntBits(v / 16.0F) & 0xFFFFFFFFL);
    }

    /** The four corners of the box's face on that side, counter-clockwise seen from outside, in block units. */
    private static Vector3fc[] corners(Vector3fc from, Vector3fc to, Direction facing) {
        float x0 = from.x() / 16.0F, y0 = from.y() / 16.0F, z0 = from.z() / 16.0F;
        float x1 = to.x() / 16.0F, y1 = to.y() / 16.0F, z1 = to.z() / 16.0F;
        return switch (facing) {
            case DOWN -> new Vector3fc[] {new Vector3f(x0, y0, z1), new Vector3f(x0, y0, z0), new Vector3f(x1, y0, z0), new Vector3f(x1, y0, z1)};
            case UP -> new Vector3fc[] {new Vector3f(x0, y1, z0), new Vector3f(x0, y1, z1), new Vector3f(x1, y1, z1), new Vector3f(x1, y1, z0)};
            case NORTH -> new Vector3fc[] {new Vector3f(x1, y1, z0), new Vector3f(x1, y0, z0), new Vector3f(x0, y0, z0), new Vector3f(x0, y1, z0)};
            case SOUTH -> new Vector3fc[] {new Vector3f(x0, y1, z1), new Vector3f(x0, y0, z1), new Vector3f(x1, y0, z1), new Vector3f(x1, y1, z1)};
            case WEST -> new Vector3fc[] {new Vector3f(x0, y1, z0), new Vector3f(x0, y0, z0), new Vector3f(x0, y0, z1), new Vector3f(x0, y1, z1)};
            case EAST -> new Vector3fc[] {new Vector3f(x1, y1, z1), new Vector3f(x1, y0, z1), new Vector3f(x1, y0, z0), new Vector3f(x1, y1, z0)};
        };
    }
}
