/*
 * When the combat_evoker_fangs chance succeeds, spawns vanilla evoker fangs at a hit target's
 * position, with the attacking player as owner, and plays the bonus effect at the target's block.
 */
package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.points.BonusFx;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.EvokerFangs;

/**
 * "Evoker Fangs" — combat_evoker_fangs şansı tutarsa hedefin konumunda
 * vanilla EvokerFangs entity çıkar (sahibi oyuncu).
 */
public final class FangsProc {
    private FangsProc() {}

    public static void apply(ServerPlayer p, LivingEntity target) {
        Map<String, Double> sp = CombatSpecials.of(p);
        if (CombatSpecials.pct(sp, "combat_evoker_fangs") <= 0) return;
        // nextFloat lies in [0,1), so a chance of 0.3 passes on roughly three hits in ten.
        if (p.getRandom().nextFloat() >= CombatSpecials.pct(sp, "combat_evoker_fangs")) return;
        ServerLevel level = p.level();
        // The fangs take the player's facing and a warmup delay of 0.
        EvokerFangs fangs = new EvokerFangs(level, target.getX(), target.getY(), target.getZ(), p.getYRot(), 0, p);
        level.addFreshEntity(fangs);
        BonusFx.pop(level, target.blockPosition());
    }
}
