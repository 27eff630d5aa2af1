/*
 * Gives a player with the chop_orb bonus a chance to roll a chop refund drop one block above their
 * position.
 */
package com.telsalor.nexus.points.chop;

import com.telsalor.nexus.points.RefundDrops;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Tithe: chance to roll a "chop" refund drop just above the player.
 */
@SuppressWarnings("null")
public final class TitheProc {
    private TitheProc() {}

    public static void apply(ServerPlayer player, ChopState bonus) {
        if (!bonus.has("chop_orb")) return;
        double chance = bonus.specialPct("chop_orb");
        // A chance of zero or less returns before the random roll; a chance of 0.1 passes about
        // one call in ten.
        if (chance <= 0 || player.getRandom().nextFloat() >= chance) return;
        RefundDrops.roll(
            player,
            "chop",
            player.position().add(new Vec3(0, 1.0, 0)),
            1.0
        );
    }
}
