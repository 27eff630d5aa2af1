/*
 * Holds one clipboard: the block states and block-entity tags of a selection keyed by offsets from
 * its minimum corner, plus the original corners, the filter flags and a rotation value.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class CopiedArea {
    public String name;
    public BlockPos pos1;
    public BlockPos pos2;
    public BlockPos playerRelativePos; // Posição relativa entre o jogador e o ponto mínimo da seleção
    public Map<BlockPos, BlockState> blocks = new HashMap<>();
    public Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();
    /**
     * Starts at 0 and is not set by the constructor.
     */
    public int rotation = 0;
    public boolean includeAir;
    public boolean includeBE;
    /**
     * Copy fills this from its includeFluids argument.
     */
    public boolean includeWater;
    public boolean isSchematic;

    /**
     * Both maps are copied entry by entry into this object's own HashMaps, so later changes to the
     * caller's maps don't show here. The BlockState and CompoundTag values themselves are shared,
     * not cloned.
     */
    public CopiedArea(String name, BlockPos pos1, BlockPos pos2, BlockPos playerRelativePos,
        Map<BlockPos, BlockState> blocks, Map<BlockPos, CompoundTag> blockEntities,
        boolean includeAir, boolean includeBE, boolean includeWater, boolean isSchematic) {
        this.name = name;
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.playerRelativePos = playerRelativePos;
        this.blocks.putAll(blocks);
        this.blockEntities.putAll(blockEntities);
        this.includeAir = includeAir;
        this.includeBE = includeBE;
        this.includeWater = includeWater;
        this.isSchematic = isSchematic;
    }
}
