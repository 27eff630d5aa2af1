// Stand-in for Minecraft's CuboidFace: one face of a model element; only its texture coordinates are used here.
package net.minecraft.client.resources.model.cuboid;

public final class CuboidFace {
    private CuboidFace() {
    }

    /** Texture coordinates of a face, 0 to 16. */
    public record UVs(float minU, float minV, float maxU, float maxV) {
    }
}
