/*
 * Machine block that turns its front toward the player on placement, using a four-way horizontal
 * facing stored in its block state.
 */
package com.Telsalor.Nexus.Mod.block.custom;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class Infuser extends BaseMachineBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public Infuser(Properties properties, Supplier<? extends BlockEntityType<?>> type, String... description) {
        super(properties, type, description);
        // Works because createBlockStateDefinition has already added FACING during the super
        // constructor; north is the default before placement.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The player's horizontal look is flipped, so someone facing east places a block with
        // FACING west, toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
