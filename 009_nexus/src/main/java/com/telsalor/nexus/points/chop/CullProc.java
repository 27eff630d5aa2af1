package com.telsalor.nexus.points.chop;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** Cull — finishing blow against low-health targets. */
public final class CullProc {

    private CullProc() {}

    /** If target HP < 10% max, snap to 1 and add 100 damage. Returns the resulting damage. */
    public static float apply(ServerPlayer player, LivingEntity target, float dmg) {
        ChopState bonus = ChopState.of(player);
        if (!bonus.has("chop_cull")) return dmg;
        // The test is strict: a 20 max HP target must be below 2.0. Health is set to 1, so the
        // returned dmg+100 exceeds what remains before any reductions.
        if (target.getHealth() < target.getMaxHealth() * 0.10f) {
            target.setHealth(1f);
            return dmg + 100f;
        }
        return dmg;
    }
}
