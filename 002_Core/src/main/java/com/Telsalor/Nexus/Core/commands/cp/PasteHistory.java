/*
 * Holds the prior block states and block-entity NBT for the positions one edit overwrote.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Snapshot of what one paste, set or replace overwrote, used by undo.
 */
public class PasteHistory {
    public Map<BlockPos, BlockState> replacedBlocks = new HashMap<>();
    public Map<BlockPos, CompoundTag> replacedBlockEntities = new HashMap<>();

    /**
     * Copies the entries into its own maps, so later changes to the passed maps don't alter this
     * snapshot.
     */
    public PasteHistory(Map<BlockPos, BlockState> blocks, Map<BlockPos, CompoundTag> blockEntities) {
        replacedBlocks.putAll(blocks);
        replacedBlockEntities.putAll(blockEntities);
    }
}
