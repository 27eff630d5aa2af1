package com.telsalor.nexus.points.combat;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * "Dodge" — şansla gelen düşman hasarını sıfırla. Yalnız Enemy
 * (monster) kaynağından gelen hasar yanar; suffocation, fall, fire, magic
 * etkilenmez. combat_dodge anahtarı; CombatSpecials pct.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class DodgeProc {
    private DodgeProc() {}

    @SubscribeEvent
    public static void onVictim(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Yalnız monster kaynağından gelen hasarda %X dodge.
        if (!(event.getSource().getEntity() instanceof Enemy)) return;
        Map<String, Double> sp = CombatSpecials.of(p);
        if (CombatSpecials.pct(sp, "combat_dodge") <= 0) return;
        if (p.getRandom().nextFloat() >= CombatSpecials.pct(sp, "combat_dodge")) return;
        // nextFloat is in [0,1), so a chance of 1.0 always dodges; Pre stage zeroes the damage
        // before it lands.
        event.setNewDamage(0f);
    }
}
