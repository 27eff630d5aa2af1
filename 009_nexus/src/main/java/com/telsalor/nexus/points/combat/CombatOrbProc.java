package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.MobPoints;
import com.telsalor.nexus.points.RefundDrops;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;

/**
 * "Combat Orb" — oyuncu natural spawn bir monster öldürdüğünde, config'deki
 * drop şansıyla RefundDrops.roll üzerinden "combat" anahtarıyla drop atar.
 */
public final class CombatOrbProc {
    private CombatOrbProc() {}

    public static void apply(ServerPlayer p, Entity killed) {
        if (p == null || killed == null) return;
        // Only MONSTER-category kills that MobPoints.isNatural accepts can drop; a null player or
        // victim is ignored.
        if (killed.getType().getCategory() != MobCategory.MONSTER) return;
        if (!MobPoints.isNatural(killed)) return;
        RefundDrops.roll(p, "combat", killed.position(),
                Config.COMBAT_ORB_DROP_CHANCE.get());
    }
}
