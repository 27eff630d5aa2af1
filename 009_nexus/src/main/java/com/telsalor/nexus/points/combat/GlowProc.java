/*
 * On a kill, if the combat_glow chance succeeds, gives every living Enemy near the dead mob 30
 * seconds of Glowing. The bonus effect plays only when at least one mob was marked.
 */
package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.points.BonusFx;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;

/**
 * Kill'de etrafta (16 blok) tüm düşmanlara 30 saniyelik
 * "Glowing" verir.
 */
public final class GlowProc {
    private GlowProc() {}

    public static void apply(ServerPlayer p, LivingEntity dead) {
        Map<String, Double> sp = CombatSpecials.of(p);
        if (CombatSpecials.pct(sp, "combat_glow") <= 0) return;
        if (p.getRandom().nextFloat() >= CombatSpecials.pct(sp, "combat_glow")) return;
        if (!(p.level() instanceof ServerLevel level)) return;
        // The box starts as the dead mob's block and grows 16 blocks on every side, so it spans 33
        // blocks per axis.
        AABB box = new AABB(dead.blockPosition())
                .inflate(16.0, 16.0, 16.0);
        int marked = 0;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                ent -> ent.isAlive() && ent != dead && ent instanceof Enemy)) {
            // The duration is in ticks: 20 * 30 = 600 ticks, or 30 seconds at 20 ticks per second.
            // Amplifier 0 is level I.
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 20 * 30, 0));
            marked++;
        }
        if (marked > 0) BonusFx.pop(level, dead.blockPosition());
    }
}
