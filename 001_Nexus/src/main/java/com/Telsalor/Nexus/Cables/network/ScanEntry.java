/*
 * Queue entry pairing a cable position with its hop distance.
 */
package com.Telsalor.Nexus.Cables.network;

import net.minecraft.core.BlockPos;

record ScanEntry(BlockPos pos, int distance) {}
