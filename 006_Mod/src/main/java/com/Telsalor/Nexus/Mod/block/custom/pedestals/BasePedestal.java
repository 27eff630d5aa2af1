/*
 * Pedestal block with a boolean work flag in its block state, leaving the block entity to
 * subclasses.
 */
package com.Telsalor.Nexus.Mod.block.custom.pedestals;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A pedestal block; WORK tells whether it is working, and it starts idle.
 */
public abstract class BasePedestal extends BaseEntityBlock {
    public static final BooleanProperty WORK = BooleanProperty.create("work");

    protected BasePedestal(Properties properties) {
        super(properties);
        // This relies on WORK having already been added in createBlockStateDefinition, or setValue
        // would reject it.
        registerDefaultState(defaultBlockState().setValue(WORK, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // No codec fields; decoding always returns this instance.
        return MapCodec.unit(this);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WORK);
    }
}
