// Stand-in for Minecraft's BlockRenderDispatcher: the block models and their renderer; the stand-in bakes no models.
package net.minecraft.client.renderer.block;

import java.util.List;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** No block model is baked by the stand-in, so every state has a model without parts. */
    private static final BlockStateModel EMPTY = new BlockStateModel() {
        @Override
        public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
        }

        @Override
        public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
            return null;
        }

        @Override
        public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
            return 0;
        }
    };
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public BlockStateModel getBlockModel(BlockState state) {
        return EMPTY;
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }
}
