// Stand-in for Minecraft's ModelBakery: only its result, the baked model of every block state.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public final class ModelBakery {
    private ModelBakery() {
    }

    /** The baked models by block state; the map may be changed by ModelEvent.ModifyBakingResult listeners. */
    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels) {
    }
}
