/*
 * On a kill with the alchemy_trip special, the player's harmful effects are copied onto each
 * hostile within 5 blocks of the victim, and each one takes configured damage after a chance roll.
 * Nothing runs if the player has no harmful effect.
 */
package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** alchemy_trip: on kill, hostiles within 5 blocks of the victim receive the player's
 *  harmful potion effects and take configured damage. */
public final class TripProc {
    private TripProc() {}

    public static void apply(ServerPlayer player, LivingEntity dead, AlchemyState bonus) {
        if (!bonus.has("alchemy_trip")) return;
        List<MobEffectInstance> bad = AlchemyUtil.harmfulOf(player);
        if (bad.isEmpty()) return;
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_trip")) return;

        DamageSource src = player.damageSources().playerAttack(player);
        boolean any = false;
        float tripDmg = 50.0f;
        // Damage defaults to 50 when the config read or the Double cast fails.
        try { tripDmg = ((Double) Config.TRIP_DAMAGE.get()).floatValue(); } catch (Exception ignored) {}
        for (LivingEntity e : AlchemyUtil.hostilesAround(player.level(), dead.blockPosition(), 5.0)) {
            // The victim is skipped if the area search still returns it.
            if (e == dead) continue;
            // Each target gets its own new instance with the same effect, duration and amplifier.
            for (MobEffectInstance inst : bad) e.addEffect(new MobEffectInstance(inst.getEffect(), inst.getDuration(), inst.getAmplifier()));
            e.hurt(src, tripDmg);
            any = true;
        }
        // The pop is shown only when at least one hostile was hit.
        if (any) BonusFx.pop(player.level(), dead.blockPosition());
    }
}
