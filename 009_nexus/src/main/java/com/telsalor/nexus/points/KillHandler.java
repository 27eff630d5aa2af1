package com.telsalor.nexus.points;

import com.telsalor.nexus.points.combat.CombatOrbProc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/** Awards Combat points on mob kills. */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class KillHandler {
    private KillHandler() {}

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        // Only mob deaths count; player deaths are ignored.
        if (event.getEntity() instanceof Player) return;

        // Credit the killing player, or the owner of a tamed pet that made the kill.
        Entity killer = event.getSource().getEntity();
        // A kill with no player killer and no tamed pet owner earns nothing.
        ServerPlayer player = resolvePlayer(killer, event.getEntity().level());
        if (player == null) return;

        // Creative/spectator players are in build/debug mode: kills are ignored
        // entirely. Survival and adventure still count.
        if (player.isCreative() || player.isSpectator()) return;

        String mobId = BuiltInRegistries.ENTITY_TYPE
                .getKey(event.getEntity().getType()).toString();
        // Tally the kill and award any configured points.
        MobPoints.onKill(player, mobId, event.getEntity());
        // Runs after the kill is tallied and points are awarded.
        CombatOrbProc.apply(player, event.getEntity());
    }

    /**
     * The player credited for a kill: a ServerPlayer killer, or the owner of a
     * tamed mob. Null for everything else.
     */
    public static ServerPlayer resolvePlayer(Entity killer, Level level) {
        if (killer instanceof ServerPlayer sp) return sp;
        // Only tamed pets pass the kill on. An owner that does not resolve to a ServerPlayer in
        // this level gets no credit.
        if (killer instanceof TamableAnimal pet && pet.isTame()) {
            LivingEntity owner =
                    EntityReference.getLivingEntity(
                            pet.getOwnerReference(), level);
            if (owner instanceof ServerPlayer sp) return sp;
        }
        return null;
    }
}
