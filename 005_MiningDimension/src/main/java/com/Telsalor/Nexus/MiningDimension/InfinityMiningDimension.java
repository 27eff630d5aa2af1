/*
 * Mod entry class for infinity_mining_dimension, with no setup of its own.
 */
package com.Telsalor.Nexus.MiningDimension;

import net.neoforged.fml.common.Mod;

@Mod("infinity_mining_dimension")
public class InfinityMiningDimension {
}
