package com.telsalor.nexus.points.combat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Combat hit modülleri — elinde kılıç olan oyuncu oyuncu olmayan bir hedefe
 * vurduğunda fangs/bleed/poison/launch proc'larını ateşler.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class HitProcs {
    private HitProcs() {}

    @SubscribeEvent
    public static void onAttack(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;
        // BLEED_TICK in-flight iken yeniden proc zinciri tetikleme (loop guard).
        if (BleedProc.isBleedTick()) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer p)) return;
        // Player targets never proc; the attacker must pass CombatUtil.isSword with the main-hand
        // item.
        if (event.getEntity() instanceof Player) return;
        if (!CombatUtil.isSword(p.getMainHandItem())) return;
        LivingEntity target = event.getEntity();
        // Each proc rolls its own chance independently; any number can fire on one hit.
        FangsProc.apply(p, target);
        BleedProc.apply(p, target);
        PoisonProc.apply(p, target);
        LaunchProc.apply(p, target);
    }
}
