/*
 * Holds the key through which code looks up the mining dimension's level.
 */
package com.Telsalor.Nexus.MiningDimension.world.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * The mining dimension is data: data/infinity_mining_dimension/dimension/mining.json.
 */
public class ModDimensions {
    /**
     * Registry key infinity_mining_dimension:mining, which server.getLevel turns into the loaded
     * mining level.
     */
    public static final ResourceKey<Level> MINING_KEY = ResourceKey.create(Registries.DIMENSION,
            Identifier.fromNamespaceAndPath("infinity_mining_dimension", "mining"));
}
