package com.Telsalor.Nexus.Core.fakePlayer;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * The player that machines act as. Every instance shares one fixed profile.
 */
public class IFFakePlayer extends FakePlayer {
    private static final GameProfile PROFILE =
            new GameProfile(UUID.nameUUIDFromBytes("infinity_nexus_core:fake_player".getBytes(StandardCharsets.UTF_8)), "[INC]");

    public IFFakePlayer(ServerLevel level) {
        super(level, PROFILE);
    }
}
