package com.telsalor.nexus.points.chop;

import com.telsalor.nexus.points.ProcForce;

import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps the swift-swing bonus only while the player holds an axe and has
 * attack speed (or the branch is forced); cleared in creative and spectator.
 */
@SuppressWarnings("null")
public final class SwiftSwingProc {
    private SwiftSwingProc() {}

    public static void tick(ServerPlayer player) {
        // Every path ends in exactly one clear or ensure call, so the bonus drops as soon as a
        // condition fails.
        if (player.isCreative() || player.isSpectator()) { ChopUtil.clearSwift(player); return; }
        if (!ChopUtil.isAxe(player.getMainHandItem())) { ChopUtil.clearSwift(player); return; }
        ChopState bonus = ChopState.of(player);
        // A pct of zero or less counts as no bonus unless the branch is forced.
        if (bonus.pct("chop:attack_speed") <= 0 && !ProcForce.isForcingBranch("chop")) {
            ChopUtil.clearSwift(player);
            return;
        }
        ChopUtil.ensureSwift(player);
    }
}
