package com.telsalor.nexus.points.exploration;

import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ModAttachments;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

/**
 * EXPLORATION passives — one charge each absorbs its matching damage:
 * falling out of the world → Void; fall damage → Air; drowning → Water;
 * suffocation → Earth; lava / fire / hot floor → Fire (reflected onto a
 * living attacker if there is one); mob / player attacks and projectiles →
 * Physical. Holding an Earth charge also cancels knockback.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class WardProc {
    private WardProc() {}

    @SubscribeEvent
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Creative, spectator and dead players are skipped, so no charge is spent.
        if (player.isCreative() || player.isSpectator() || !player.isAlive()) return;

        // Timed immunity window nullifies all damage.
        long now = player.level().getGameTime();
        // Immunity is checked before classify, so it zeroes every damage type, even unclassified
        // ones, and spends nothing.
        if (ExplorationUtil.immuneActive(now, player.getUUID())) {
            event.setNewDamage(0.0f);
            return;
        }

        DamageSource src = event.getSource();
        String element = classify(src);
        if (element == null) return;

        // Fire damage from a living attacker: a Fire charge reflects the burn back onto it.
        if ("fire".equals(element)
                && src.getEntity() instanceof LivingEntity attacker
                && attacker != player
                && attacker.isAlive()) {
            // The fire branch always returns. Without a Fire charge, the damage goes through
            // unchanged and never reaches the generic absorb below.
            if (ExplorationUtil.consume(player, "fire")) {
                attacker.setRemainingFireTicks(100); // 5s burn
                try {
                    // An extra 4 damage is dealt as on-fire damage. A failure here still cancels
                    // the player's damage.
                    attacker.hurt(player.damageSources().onFire(), 4.0F);
                } catch (Exception ignored) { }
                event.setNewDamage(0.0F);
                BonusFx.blaze(player);
                player.sendSystemMessage(Component.translatable("skill.msg.fire_reflect"), true);
                BonusFx.pop(player);
            }
            return;
        }

        // Damage is zeroed even when preserve kept the charge.
        if (ExplorationUtil.consume(player, element)) {
            event.setNewDamage(0.0f);
            BonusFx.pop(player);
            player.sendSystemMessage(Component.translatable("skill.msg.warded",
                    Component.translatable("skill.charge." + element)), true);
        }
    }

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.isCreative() || player.isSpectator()) return;
        // Holding an Earth charge nullifies knockback.
        if (player.getData(ModAttachments.CHARGES).count("earth") >= 1) {
            event.setCanceled(true);
        }
    }

    /**
     * Maps a damage source to the element whose charge absorbs it, or {@code null}
     * if no element applies.
     */
    static String classify(DamageSource src) {
        // Only these damage types map to an element. Every other source returns null and is taken
        // in full.
        if (src.is(DamageTypes.FELL_OUT_OF_WORLD)) return "void";
        if (src.is(DamageTypes.FALL))              return "air";
        if (src.is(DamageTypes.DROWN))             return "water";
        if (src.is(DamageTypes.IN_WALL))           return "earth";
        if (src.is(DamageTypes.LAVA) || src.is(DamageTypes.IN_FIRE)
            || src.is(DamageTypes.ON_FIRE) || src.is(DamageTypes.HOT_FLOOR)) return "fire";
        if (src.is(DamageTypes.MOB_ATTACK) || src.is(DamageTypes.PLAYER_ATTACK)
            || src.is(DamageTypes.ARROW)  || src.is(DamageTypes.TRIDENT)
            || src.is(DamageTypes.MOB_PROJECTILE)
            || src.is(DamageTypes.STING)  || src.is(DamageTypes.SPIT)
            || src.is(DamageTypes.WIND_CHARGE) || src.is(DamageTypes.FIREWORKS))
            return "physical";
        return null;
    }
}
