// Stand-in for Minecraft's CuboidItemModelWrapper: only what this project calls.
package net.minecraft.client.renderer.item;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.joml.Vector3fc;

public final class CuboidItemModelWrapper {
    private CuboidItemModelWrapper() {
    }

    /** Every distinct corner of the quads: what the item's bounds are worked out from. */
    public static Vector3fc[] computeExtents(List<BakedQuad> quads) {
        Set<Vector3fc> corners = new LinkedHashSet<>();
        for (BakedQuad quad : quads) {
            corners.add(quad.position0());
            corners.add(quad.position1());
            corners.add(quad.position2());
            corners.add(quad.position3());
        }
        return corners.toArray(new Vector3fc[0]);
    }
}
