// Stand-in for Minecraft's StructureBlock: a block with a (plain) block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class StructureBlock extends BaseEntityBlock {
    public StructureBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Makes a plain BlockEntity, unlike Minecraft's StructureBlockEntity, so no structure
        // settings are kept.
        return BlockEntityType.STRUCTURE_BLOCK.create(pos, state);
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends BaseEntityBlock> codec() {
        return com.mojang.serialization.MapCodec.unit(this);
    }
}
