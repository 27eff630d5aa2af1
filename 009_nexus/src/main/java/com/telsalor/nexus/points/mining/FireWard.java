/*
 * Reduces pending damage to server-side players from lava, standing in fire, burning or
 * suffocating in a wall. The player's summed mining:fire_mult value is read as a fraction and
 * scales the damage in the pre-damage event.
 */
package com.telsalor.nexus.points.mining;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * {@code mining:fire_mult}: reduces damage from lava, fire, burning and suffocation by the
 * unlocked percent, capped at 90%.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class FireWard {

    private FireWard() {
    }

    @SubscribeEvent
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        DamageSource src = event.getSource();
        if (!src.is(DamageTypes.LAVA)
                && !src.is(DamageTypes.IN_FIRE)
                && !src.is(DamageTypes.ON_FIRE)
                && !src.is(DamageTypes.IN_WALL)) return;

        double f = MiningState.of(player).pct("mining:fire_mult");
        if (f <= 0) return;
        // The reduction is capped at 0.9, so at least a tenth still lands: raw 40 gives 0.4 and
        // turns 10 damage into 6, while raw 150 still leaves 1 of 10.
        event.setNewDamage(event.getNewDamage() * (float) (1 - Math.min(f, 0.9)));
    }
}
