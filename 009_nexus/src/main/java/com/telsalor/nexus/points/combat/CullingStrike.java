package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.config.Config;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * "Culling Strike" — hit anında can eşiği kontrolü (Config.CULLING_THRESHOLD,
 * varsayılan %10). Hedef eşik altındaysa canı 1'e indirilir ve o saldırı
 * bonus damage alır (Config.CULLING_BONUS_DAMAGE).
 */
public final class CullingStrike {
    private CullingStrike() {}

    public static float apply(ServerPlayer p, LivingEntity target, float dmg) {
        Map<String, Double> sp = CombatSpecials.of(p);
        if (!CombatSpecials.has(sp, "combat_culling")) return dmg;
        // Config okunamazsa varsayılanlarla devam — defansif okuma.
        float threshold = 0.10f;
        float bonus = 100f;
        try {
            threshold = Config.CULLING_THRESHOLD.get().floatValue();
            bonus     = Config.CULLING_BONUS_DAMAGE.get().floatValue();
        } catch (Exception ignored) {}
        // Strict less-than: with threshold 0.10 and 20 max health, only health below 2 triggers.
        if (target.getHealth() < target.getMaxHealth() * threshold) {
            // Hedefin canını 1'e sabitle — eğer dmg bunu geçerse öldürür, geçmezse
            // hp 1'de bırakır. Ardından bonus dmg ekle, dmg öldürme garantisini
            // artırıyor.
            target.setHealth(1f);
            // The bonus is only returned; the caller decides whether the damage is applied.
            return dmg + bonus;
        }
        return dmg;
    }
}
