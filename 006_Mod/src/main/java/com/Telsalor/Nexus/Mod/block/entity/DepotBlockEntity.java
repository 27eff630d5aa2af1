package com.Telsalor.Nexus.Mod.block.entity;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** One slot that automation fills and empties from every face. */
public class DepotBlockEntity extends BaseMachineBlockEntity {
    public DepotBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DEPOT_BE.get(), pos, state, 1, new int[]{0}, new int[0],
                (slot, stack) -> true, (slot, direction) -> true, 0, 0);
    }
}
