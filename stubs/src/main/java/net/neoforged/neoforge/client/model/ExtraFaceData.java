// Stand-in for NeoForge's ExtraFaceData: extra per-face data of a baked face (tint colour, light, ambient occlusion).
package net.neoforged.neoforge.client.model;

public record ExtraFaceData(int color, int blockLight, int skyLight, boolean ambientOcclusion) {
    public static final ExtraFaceData DEFAULT = new ExtraFaceData(0xFFFFFFFF, 0, 0, true);
}
