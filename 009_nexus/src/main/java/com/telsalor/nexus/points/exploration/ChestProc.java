/*
 * isLootable tells whether a block is a chest, trapped chest or barrel. onOpen skips positions
 * that PlacedTracker marks as placed, as well as openings that ExplorationUtil.markChestOpened
 * rejects. For any other opening it rolls RefundDrops for exploration at the block centre with the
 * configured chest chance.
 */
package com.telsalor.nexus.points.exploration;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.PlacedTracker;
import com.telsalor.nexus.points.RefundDrops;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ChestProc {
    private ChestProc() {
    }

    public static boolean isLootable(BlockState state) {
        return state.is(Blocks.CHEST) || state.is(Blocks.TRAPPED_CHEST) || state.is(Blocks.BARREL);
    }

    public static void onOpen(ServerPlayer player, ServerLevel level, BlockPos pos) {
        if (PlacedTracker.isPlaced(level, pos)) return;
        if (!ExplorationUtil.markChestOpened(player.getUUID(), pos)) return;
        double base = Config.EXPLORATION_CHEST_CHANCE.get();
        // A configured chance of 0 or less disables the roll.
        if (base <= 0) return;
        RefundDrops.roll(player, "exploration", Vec3.atCenterOf(pos), base);
    }
}
