/*
 * Lengthens the player's active effects that came from a drunk potion. apply adds the duration
 * stat and the alchemy_long special into one extra fraction and rescales each matching finite
 * effect by 1 plus that fraction. When any effect changed, it sends a BonusLogPacket carrying the
 * percent. holderOf maps an effect id back to the holder of the player's matching active effect.
 */
package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.ProcForce;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Full proc effect (Longer Potions): after drinking a potion, extend every
 * finite effect it gave by {@code alchemy:duration_mult} plus
 * {@code alchemy_long}.
 */
public final class DurationProc {

    private DurationProc() {}

    public static void apply(ServerPlayer player, ItemStack drunk, AlchemyState bonus) {
        double mult = bonus.pct("alchemy:duration_mult");
        // alchemy_long is stored on the 0-100 special scale; treat it as an
        // additional percent multiplier so +50 means 1.5x total duration.
        if (bonus.has("alchemy_long")) mult += bonus.specialRaw("alchemy_long") / 100.0;
        // With no bonus this returns, unless the alchemy branch is forced; then a zero or negative
        // total becomes 0.30.
        if (mult <= 0.0 && !ProcForce.isForcingBranch("alchemy")) return;
        if (ProcForce.isForcingBranch("alchemy") && mult <= 0.0) mult = 0.30;

        boolean any = false;
        for (String id : AlchemyUtil.effectsOf(drunk)) {
            Holder<MobEffect> holder = holderOf(player, id);
            if (holder == null) continue;
            MobEffectInstance cur = player.getEffect(holder);
            if (cur == null || cur.getDuration() < 0) continue; // infinite / absent
            // Example: a 20 duration stat and alchemy_long 50 give mult 0.7, so 600 ticks become
            // round(600 * 1.7) = 1020. The max keeps the result at 1 tick or more.
            int scaled = Math.max(1, Math.round(cur.getDuration() * (float) (1.0 + mult)));
            player.addEffect(new MobEffectInstance(holder, scaled,
                    cur.getAmplifier(), cur.isAmbient(), cur.isVisible(), cur.showIcon()));
            any = true;
        }
        if (any) {
            // The packet carries the bonus as a whole percent, 70 for mult 0.7.
            PacketDistributor.sendToPlayer(player,
                new BonusLogPacket("alchemy:duration", 0, (int) Math.round(mult * 100.0)));
        }
    }

    /**
     * Returns null when no active effect has that id or the scan throws, so the loop skips that
     * id.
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
