/*
 * When the combat_poison chance succeeds on a hit, gives the target Poison II for 5 seconds and
 * plays the bonus effect at its block.
 */
package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.points.BonusFx;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * "Poison" — vanilla POISON effect, 5 saniye, II.
 */
public final class PoisonProc {
    private PoisonProc() {}

    public static void apply(ServerPlayer p, LivingEntity target) {
        Map<String, Double> sp = CombatSpecials.of(p);
        if (CombatSpecials.pct(sp, "combat_poison") <= 0) return;
        if (p.getRandom().nextFloat() >= CombatSpecials.pct(sp, "combat_poison")) return;
        // 20 * 5 = 100 ticks. Amplifiers count from 0, so 1 means level II.
        target.addEffect(new MobEffectInstance(MobEffects.POISON, 20 * 5, 1));
        BonusFx.pop(p.level(), target.blockPosition());
    }
}
