/*
 * Builds the two-slot fermentation barrel with a 16000 fluid size and no energy.
 */
package com.Telsalor.Nexus.Mod.block.entity;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Input 0, output 1; it gives its fluid out. */
public class FermentationBarrelBlockEntity extends BaseMachineBlockEntity {
    public FermentationBarrelBlockEntity(BlockPos pos, BlockState state) {
        // Stacks may enter only slot 0 and leave only slot 1, whatever the face.
        super(ModBlockEntities.FERMENTATION_BE.get(), pos, state, 2, new int[]{0}, new int[]{1},
                (slot, stack) -> slot == 0, (slot, direction) -> slot == 1, 0, 16000);
    }
}
