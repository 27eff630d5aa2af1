// Stand-in for Minecraft's BlockAndTintGetter: a view of blocks that models and tints read; only what this project calls.
package net.minecraft.client.renderer.block;

public interface BlockAndTintGetter extends net.minecraft.world.level.BlockGetter {
    /** NeoForge: the model data of the block entity at pos, or empty. */
    default net.neoforged.neoforge.model.data.ModelData getModelData(net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.block.entity.BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity == null ? net.neoforged.neoforge.model.data.ModelData.EMPTY : blockEntity.getModelData();
    }
}
