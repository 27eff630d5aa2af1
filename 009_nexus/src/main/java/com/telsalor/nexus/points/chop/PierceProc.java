package com.telsalor.nexus.points.chop;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Pierce: a chance to deal half of the hit again as magic damage. The guard
 * keeps the bonus hit from triggering another pierce.
 */
@SuppressWarnings("null")
public final class PierceProc {
    private PierceProc() {}

    /**
     * Static, so this one flag is shared across all players. It is set only while the bonus hit
     * runs.
     */
    private static boolean piercing = false;

    public static boolean isPiercing() { return piercing; }

    public static void apply(ServerPlayer player, LivingEntity target, float dealt) {
        // The bonus hit's own damage re-enters here and stops at this check.
        if (piercing) return;
        ChopState bonus = ChopState.of(player);
        if (!bonus.has("chop_pierce")) return;
        if (player.getRandom().nextFloat() >= bonus.specialPct("chop_pierce")) return;
        // Half of the dealt damage: 8 dealt gives a 4-point magic hit.
        float extra = dealt * 0.5f;
        if (extra <= 0) return;
        piercing = true;
        try {
            target.hurt(player.damageSources().magic(), extra);
        } finally {
            piercing = false;
        }
        BonusFx.pop(player.level(), target.blockPosition());
    }
}
