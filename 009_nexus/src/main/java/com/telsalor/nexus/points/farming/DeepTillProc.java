/*
 * Takes the state a till would leave and sets farmland to moisture 7, the top of its range; any
 * other state comes back unchanged.
 */
package com.telsalor.nexus.points.farming;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Deep Till — tilled soil spawns hydrated. */
public final class DeepTillProc {
    private DeepTillProc() {}

    public static BlockState boosted(BlockState finalState) {
        // The hasProperty check keeps setValue from throwing on a farmland state without MOISTURE.
        if (finalState.is(Blocks.FARMLAND)
                && finalState.hasProperty(FarmlandBlock.MOISTURE)) {
            return finalState.setValue(FarmlandBlock.MOISTURE, Integer.valueOf(7));
        }
        return finalState;
    }
}
