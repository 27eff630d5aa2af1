/*
 * Caches one IFFakePlayer, created lazily for the first level passed, and returns it for every
 * later level until resetFakePlayer clears it.
 */
package com.Telsalor.Nexus.Core.utils;

import com.Telsalor.Nexus.Core.fakePlayer.IFFakePlayer;

import net.minecraft.server.level.ServerLevel;

public class GetFakePlayer {
    private static IFFakePlayer fakePlayer = null;

    public static IFFakePlayer get(ServerLevel level) {
        return fakePlayer == null ? (fakePlayer = new IFFakePlayer(level)) : fakePlayer;
    }

    public static void resetFakePlayer() {
        fakePlayer = null;
    }
}
