/*
 * On a kill, if the combat_strength chance succeeds, gives the player Strength II for 10 seconds
 * and plays the bonus effect on the player.
 */
package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.points.BonusFx;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * "Strength" — kill sonrası 10 saniye Strength II verir.
 */
public final class StrengthProc {
    private StrengthProc() {}

    public static void apply(ServerPlayer p) {
        Map<String, Double> sp = CombatSpecials.of(p);
        if (CombatSpecials.pct(sp, "combat_strength") <= 0) return;
        if (p.getRandom().nextFloat() >= CombatSpecials.pct(sp, "combat_strength")) return;
        // 20 * 10 = 200 ticks. Amplifier 1 is level II.
        p.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 20 * 10, 1));
        BonusFx.pop(p);
    }
}
