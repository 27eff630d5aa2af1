// Stand-in for Minecraft's ChunkSectionLayer: the layer a block or fluid is drawn in.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID,
    CUTOUT,
    TRANSLUCENT
}
