package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap.MobCrusherHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;

/** A sword in slot 0, taken back only from above; it takes energy in and gives its fluid out. */
public class MobCrusherBlockEntity extends BaseMachineBlockEntity {
    public MobCrusherBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MOBCRUSHER_BE.get(), pos, state, 1, new int[]{0}, new int[0],
                (slot, stack) -> slot == 0 && MobCrusherHandler.isSword(stack), (slot, direction) -> direction == Direction.UP,
                50000, 16000);
    }
}
