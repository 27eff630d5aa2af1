// Stand-in for Minecraft's ModelFeatureRenderer: only what this project calls.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** How far a block is broken, drawn over it. */
    public record CrumblingOverlay(int progress) {
    }
}
