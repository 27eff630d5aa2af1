/*
 * Gives a player with the chop_sapling bonus a chance on each call to drop one random sapling at
 * their block position, and logs the drop through ChopUtil.
 */
package com.telsalor.nexus.points.chop;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Mulch: chance to drop a random extra sapling at the player's feet.
 */
@SuppressWarnings("null")
public final class MulchProc {
    private MulchProc() {}

    public static void apply(ServerPlayer player, ChopState bonus) {
        if (!bonus.has("chop_sapling")) return;
        // nextFloat returns a value from 0 up to but not including 1, so a chance of 0.25 passes
        // about one call in four.
        if (player.getRandom().nextFloat() >= bonus.specialPct("chop_sapling")) return;
        ItemStack sapling = ChopUtil.rollSapling(player.getRandom());
        if (!sapling.isEmpty()) {
            Block.popResource(player.level(), player.blockPosition(), sapling);
            ChopUtil.logDrop(player, player.level(), player.blockPosition(), sapling);
        }
    }
}
