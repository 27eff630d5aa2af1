// Stand-in for Minecraft's QuadCollection: the baked faces of a model.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

public final class QuadCollection {
    private final List<BakedQuad> all;

    public QuadCollection(List<BakedQuad> all) {
        this.all = List.copyOf(all);
    }

    public List<BakedQuad> getAll() {
        return all;
    }

    /** Whether any face needs the material flag (BakedQuad.FLAG_TRANSLUCENT or FLAG_CUTOUT). */
    public boolean hasMaterialFlag(int flag) {
        for (BakedQuad quad : all) if ((quad.materialInfo().flags() & flag) != 0) return true;
        return false;
    }
}
