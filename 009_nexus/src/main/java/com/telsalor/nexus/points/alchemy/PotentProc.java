/*
 * Raises by one the amplifier of each active player effect that the drunk potion lists, after the
 * potent special check and its chance roll. holderOf finds the player's active effect whose
 * registry id matches. The replacement keeps the effect's duration and visibility flags.
 */
package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/**
 * Full proc effect (Potent): when the player drinks a potion there is a chance
 * to have all received effects gain +1 amplifier. Amplifier capped at 4.
 */
public final class PotentProc {

    private PotentProc() {}

    public static void apply(ServerPlayer player, ItemStack drunk, AlchemyState bonus) {
        if (!bonus.has("alchemy_potent")) return;
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_potent")) return;
        boolean any = false;
        for (String id : AlchemyUtil.effectsOf(drunk)) {
            Holder<MobEffect> holder = holderOf(player, id);
            if (holder == null) continue;
            MobEffectInstance cur = player.getEffect(holder);
            // Amplifier 4 is the ceiling: 3 becomes 4, while 4 or more is left alone.
            if (cur == null || cur.getAmplifier() >= 4) continue;
            player.addEffect(new MobEffectInstance(holder, cur.getDuration(),
                    cur.getAmplifier() + 1, cur.isAmbient(), cur.isVisible(), cur.showIcon()));
            any = true;
        }
        // The pop plays only when at least one effect was raised.
        if (any) BonusFx.pop(player);
    }

    /**
     * Returns null if no active effect has the id or the scan throws.
     */
    private static Holder<MobEffect> holderOf(ServerPlayer player, String effectId) {
        try {
            for (MobEffectInstance inst : player.getActiveEffects()) {
                String eid = inst.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("");
                if (eid.equals(effectId)) return inst.getEffect();
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
