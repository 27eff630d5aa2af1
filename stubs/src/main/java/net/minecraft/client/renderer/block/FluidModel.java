// Stand-in for Minecraft's FluidModel: a fluid's still, flowing and overlay sprites and its tint, as registered and as baked.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public record FluidModel(Material.Baked stillMaterial, Material.Baked flowingMaterial, Material.Baked overlayMaterial,
                         TintSource fluidTintSource, ChunkSectionLayer layer) {
    /** The colour a fluid is tinted with. */
    @FunctionalInterface
    public interface TintSource {
        int color(FluidState state);

        default int colorInWorld(FluidState state, BlockState blockState, BlockAndTintGetter level, BlockPos pos) {
            return color(state);
        }
    }

    /** A fluid model as a mod registers it, before its sprites are looked up. */
    public record Unbaked(Material stillMaterial, Material flowingMaterial, Material overlayMaterial, TintSource fluidTintSource) {
        /** Translucent, as the mods' fluids are drawn. */
        public FluidModel bake() {
            return new FluidModel(stillMaterial.bake(), flowingMaterial.bake(), overlayMaterial.bake(), fluidTintSource, ChunkSectionLayer.TRANSLUCENT);
        }
    }
}
