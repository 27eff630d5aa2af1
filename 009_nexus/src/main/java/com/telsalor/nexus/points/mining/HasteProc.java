package com.telsalor.nexus.points.mining;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * {@code mining_haste}: the special's raw value is used as the Haste duration in
 * seconds (at least 1).
 */
public final class HasteProc {

    private HasteProc() {
    }

    public static void apply(ProcContext ctx) {
        if (!ctx.bonus().has("mining_haste")) return;
        // Truncated to whole seconds, with a minimum of 1. For example, a raw 7.9 gives 7 s = 140
        // ticks of Haste at amplifier 0.
        int secs = (int) Math.max(1, ctx.bonus().specialRaw("mining_haste"));
        ctx.player().addEffect(
                new MobEffectInstance(MobEffects.HASTE, secs * 20, 0));
    }
}
