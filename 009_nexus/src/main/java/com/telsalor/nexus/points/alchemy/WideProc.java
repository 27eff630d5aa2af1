package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AreaEffectCloud;

/** alchemy_wide: scales the player's area effect cloud — radius by a random x1..5 and
 *  duration by a random x1..3. */
public final class WideProc {
    private WideProc() {}

    /**
     * No chance roll: whenever the special is unlocked or forced, both multipliers are drawn.
     */
    public static void apply(ServerPlayer player, AreaEffectCloud cloud) {
        AlchemyState bonus = AlchemyState.of(player);
        if (!bonus.has("alchemy_wide") && !ProcForce.isForcingBranch("alchemy")) return;
        int radiusMult = 1 + player.getRandom().nextInt(5);    // 1..5
        int durationMult = 1 + player.getRandom().nextInt(3);  // 1..3
        // Both rolls are 1 with odds 1/5 × 1/3 = 1/15; otherwise a cloud of radius 3 with
        // radiusMult 4 becomes radius 12.
        if (radiusMult <= 1 && durationMult <= 1) return;          // nothing to upgrade
        try {
            cloud.setRadius(cloud.getRadius() * radiusMult);
            cloud.setDuration(cloud.getDuration() * durationMult);
            BonusFx.pop(player.level(), cloud.blockPosition());
        } catch (Exception ignored) {}
    }
}
