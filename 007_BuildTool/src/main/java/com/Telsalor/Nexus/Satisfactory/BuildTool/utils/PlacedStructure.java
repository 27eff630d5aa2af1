package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Immutable data class representing a placed structure instance.
 * Stores information about a single structure that has been placed in the world.
 */
public record PlacedStructure(
    UUID id,
    String structureName,
    BlockPos minPos,
    BlockPos maxPos,
    BlockPos startPos,
    float rotation,
    ResourceKey<Level> level
) {
}
