// Stand-in for Minecraft's BarrelBlock: right click opens its container.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BarrelBlock extends BaseEntityBlock {
    public BarrelBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BarrelBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu opens on either side, with no stat and no piglin anger, unlike Minecraft, which
        // opens it only on the server and does both.
        if (level.getBlockEntity(pos) instanceof BarrelBlockEntity barrel) player.openMenu(barrel);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends BaseEntityBlock> codec() {
        // The codec wraps this one instance, while Minecraft's is built from the block's
        // properties.
        return com.mojang.serialization.MapCodec.unit(this);
    }
}
