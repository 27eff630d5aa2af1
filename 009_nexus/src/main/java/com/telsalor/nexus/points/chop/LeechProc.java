package com.telsalor.nexus.points.chop;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Leech (chop_leech) and regen (chop_regen). A normal hit heals a fraction of
 * the damage; a crit heals a small fixed share and grants Regeneration.
 */
@SuppressWarnings("null")
public final class LeechProc {
    private LeechProc() {}

    public static void apply(ServerPlayer player, float dmg, boolean crit) {
        ChopState bonus = ChopState.of(player);
        // Either bonus opens the method. A crit heals with either one, but only chop_regen adds
        // Regeneration.
        if (!bonus.has("chop_leech") && !bonus.has("chop_regen")) return;
        if (dmg <= 0) return;
        if (crit) {
            // Fixed 0.3% of the damage: a 100-damage crit heals 0.3.
            float heal = dmg * 0.003f;
            if (heal > 0) player.heal(heal);
            if (bonus.has("chop_regen")) {
                // Raw value cut to whole seconds, at least 1; 20 ticks per second, so 3 gives 60
                // ticks.
                int secs = Math.max(1, (int) bonus.specialRaw("chop_regen"));
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, secs * 20, 0));
                BonusFx.pop(player);
            }
        } else if (bonus.has("chop_leech")) {
            float heal = (float) (dmg * bonus.specialPct("chop_leech"));
            if (heal > 0) player.heal(heal);
        }
    }
}
