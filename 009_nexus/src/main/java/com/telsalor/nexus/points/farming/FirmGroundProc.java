package com.telsalor.nexus.points.farming;

import net.minecraft.server.level.ServerPlayer;

/** Firm Ground skill check. */
public final class FirmGroundProc {

    private FirmGroundProc() {}

    /** True when the player has the firm-ground skill; false for a null player. */
    public static boolean protects(ServerPlayer player) {
        // A null player counts as unprotected instead of throwing.
        if (player == null) return false;
        return FarmingState.of(player).has("farming_firm");
    }
}
