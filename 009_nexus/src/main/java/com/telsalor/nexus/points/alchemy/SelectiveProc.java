package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

/**
 * Full proc effect (Selective Toxin): a splash that contains at least one
 * harmful effect is cancelled and only its harmful effects are applied to
 * hostile, non-player entities within 16 blocks.
 */
public final class SelectiveProc {

    private SelectiveProc() {}

    public static void apply(ServerPlayer player, ServerLevel level, ThrownSplashPotion potion,
                             ProjectileImpactEvent event, AlchemyState bonus) {
        // There is no chance roll: every splash with a harmful effect is redirected while the
        // special is owned or the branch is forced.
        if (!bonus.has("alchemy_selective") && !ProcForce.isForcingBranch("alchemy")) return;
        List<MobEffectInstance> bad = new ArrayList<>();
        // Any exception returns before cancelling, so the splash lands normally.
        try {
            net.minecraft.world.item.alchemy.PotionContents pc =
                potion.getItem().get(net.minecraft.core.component.DataComponents.POTION_CONTENTS);
            if (pc == null) return;
            for (MobEffectInstance inst : pc.getAllEffects()) {
                if (!AlchemyUtil.isBeneficial(inst.getEffect())) bad.add(inst);
            }
        } catch (Exception e) {
            return;
        }
        if (bad.isEmpty()) return; // no harmful effects: nothing to do

        // Replace: cancel the original splash and apply the harmful effects
        // to hostile entities within a 16-block radius instead.
        event.setCanceled(true);
        // A one-block box grown by 16 on each side gives a 33x33x33 cube around the impact block.
        AABB box = new AABB(potion.blockPosition()).inflate(16.0);
        boolean any = false;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                e1 -> e1.isAlive() && e1 instanceof Enemy && !(e1 instanceof Player))) {
            for (MobEffectInstance inst : bad) {
                // Each target gets the full duration with no distance falloff. Ambient and
                // visibility flags are not copied.
                e.addEffect(new MobEffectInstance(inst.getEffect(), inst.getDuration(), inst.getAmplifier()));
            }
            any = true;
        }
        // The effect plays only when at least one mob was hit.
        if (any) BonusFx.dupeBurst(level, potion.blockPosition());
    }
}
