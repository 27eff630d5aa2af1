/*
 * On a kill, if the combat_regen chance succeeds, gives the player Regeneration II for 30 seconds
 * and plays the bonus effect on the player.
 */
package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.points.BonusFx;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * "Regen" — kill sonrası 30 saniye Regeneration II verir.
 */
public final class RegenProc {
    private RegenProc() {}

    public static void apply(ServerPlayer p) {
        Map<String, Double> sp = CombatSpecials.of(p);
        if (CombatSpecials.pct(sp, "combat_regen") <= 0) return;
        if (p.getRandom().nextFloat() >= CombatSpecials.pct(sp, "combat_regen")) return;
        // 20 * 30 = 600 ticks. Amplifier 1 is level II.
        p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20 * 30, 1));
        BonusFx.pop(p);
    }
}
