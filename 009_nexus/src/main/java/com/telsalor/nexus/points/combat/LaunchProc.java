/*
 * When the combat_launch chance succeeds on a hit, queues the target's level and UUID; at the end
 * of the next server tick, each queued target that is still alive is thrown upward. apply only
 * records the launch and onTick applies it, so the throw happens after the damage event that
 * queued it. The static queue is the only state shared between the two methods, and it is capped
 * at 64 entries.
 */
package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.points.BonusFx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * "Launch" — hedefi havaya fırlatır. Damage faydası yok, kontrol
 * + spektakül. Hit sonrası bir sonraki server tick'inde setDeltaMovement
 * ile yukarı yön. CombatSpecials pct pattern.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class LaunchProc {
    private LaunchProc() {}

    /**
     * This value replaces vertical velocity directly, in blocks per tick.
     */
    private static final double POWER = 2.0;
    /**
     * The record keeps a UUID rather than the entity, so a target that is gone by the next tick is
     * skipped.
     */
    private record Launch(ServerLevel level, UUID target) {}
    private static final List<Launch> PENDING = new ArrayList<>();

    public static void apply(ServerPlayer p, LivingEntity target) {
        Map<String, Double> sp = CombatSpecials.of(p);
        if (CombatSpecials.pct(sp, "combat_launch") <= 0) return;
        if (p.getRandom().nextFloat() >= CombatSpecials.pct(sp, "combat_launch")) return;
        if (!(p.level() instanceof ServerLevel sl)) return;
        // When 64 launches are already waiting, the oldest is dropped before the new one is added.
        if (PENDING.size() >= 64) PENDING.remove(0);
        PENDING.add(new Launch(sl, target.getUUID()));
        BonusFx.pop(sl, target.blockPosition());
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty()) return;
        // The queue is copied and emptied in one step, so each entry is processed exactly once.
        List<Launch> batch = new ArrayList<>(PENDING);
        PENDING.clear();
        for (Launch l : batch) {
            Entity e = l.level().getEntity(l.target());
            // Skips targets that are dead, missing from the level, or not living entities.
            if (!(e instanceof LivingEntity le) || !le.isAlive()) continue;
            Vec3 v = le.getDeltaMovement();
            // Horizontal motion is halved and vertical motion is replaced: (0.4, -0.1, 0) becomes
            // (0.2, 2.0, 0).
            le.setDeltaMovement(new Vec3(v.x * 0.5, POWER, v.z * 0.5));
        }
    }
}
