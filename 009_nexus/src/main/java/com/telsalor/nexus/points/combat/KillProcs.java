/*
 * Runs the combat kill procs when a non-player entity dies to a player, or to a tamed pet whose
 * owner is a server player. onKill resolves that player, skips creative and spectator players, and
 * stops unless the player has some combat special or the combat branch is forced. It then rolls
 * the vex-ally and aura chances itself and passes the player on to the strength, regen and glow
 * procs, each of which rolls its own chance. Summoned vexes get a persistent-data tag, which the
 * ally count and the aura use to tell them apart from other vexes.
 */
package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Kill modülleri — oyuncunun (veya evcil hayvanının) öldürdüğü yaratıkta
 * combat specials'i okur: vex müttefikleri, aura, strength, regen, glow.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class KillProcs {
    private KillProcs() {}

    /**
     * Returns null when the id names no registered entity type. spawn can also yield null, and the
     * caller's instanceof check covers that case.
     */
    private static Entity spawnById(ServerLevel level, String id, BlockPos pos) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(id)).orElse(null);
        if (type == null) return null;
        return type.spawn(level, pos, EntitySpawnReason.MOB_SUMMONED);
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        if (event.getEntity() instanceof Player) return;
        Entity killer = event.getSource().getEntity();
        // A kill by a tamed pet is credited to its owner, so pet kills trigger the same procs.
        ServerPlayer p = resolvePlayer(killer, event.getEntity().level());
        if (p == null || p.isCreative() || p.isSpectator()) return;

        // Hiç combat special'ı yoksa ve combat dalı zorlanmıyorsa
        // tüm combat procları sessiz kalır.
        Map<String, Double> specials = CombatSpecials.of(p);
        // When the combat branch is forced, the procs run even for a player with no unlocked
        // combat specials.
        if (specials.isEmpty() && !ProcForce.isForcingBranch("combat")) return;

        // Vex müttefikleri — şans tutarsa ölüm noktası çevresine vex çağır.
        if (CombatSpecials.pct(specials, "combat_vex_allies") > 0
                && p.getRandom().nextFloat() < CombatSpecials.pct(specials, "combat_vex_allies")) {
            // The vexes are summoned around the dead mob's block, not around the player.
            spawnVexAllies(p, event.getEntity().blockPosition());
        }
        // Aura — yakındaki canlıların canını 1'e indirip 5 hp hasar ver
        if (CombatSpecials.pct(specials, "combat_aura") > 0
                && p.getRandom().nextFloat() < CombatSpecials.pct(specials, "combat_aura")) {
            executeAura(p, event.getEntity());
        }
        // Diğer kill proc'ları
        StrengthProc.apply(p);
        RegenProc.apply(p);
        GlowProc.apply(p, event.getEntity());
    }

    /**
     * Returns null for any other killer, and for a pet whose owner does not resolve to a
     * ServerPlayer in this level.
     */
    private static ServerPlayer resolvePlayer(Entity killer, Level level) {
        if (killer instanceof ServerPlayer sp) return sp;
        if (killer instanceof TamableAnimal pet && pet.isTame()) {
            LivingEntity owner = EntityReference.getLivingEntity(pet.getOwnerReference(), level);
            if (owner instanceof ServerPlayer sp) return sp;
        }
        return null;
    }

    private static void spawnVexAllies(ServerPlayer p, BlockPos around) {
        ServerLevel level = p.level();
        RandomSource r = p.getRandom();
        // These defaults apply if reading the config throws. Otherwise each value is clamped; a
        // configured count of 50 becomes 20, and a lifetime of 5 becomes 10 seconds.
        int want = 10, lifetime = 60, radius = 8;
        try {
            want       = Math.max(1,  Math.min(20,  Config.COMBAT_VEX_COUNT.get()));
            lifetime   = Math.max(10, Math.min(300, Config.COMBAT_VEX_LIFETIME_SEC.get()));
            radius     = Math.max(2,  Math.min(16,  Config.COMBAT_AURA_RADIUS.get()));
        } catch (Exception ignored) {}
        // Yakında zaten yeterince çağrılmış vex varsa başlamadan vazgeç.
        if (countAllies(level, around) >= want) return;
        int spawned = 0;
        // Each attempt asks randomAir for an air block within 3 blocks horizontally and 1
        // vertically. An attempt whose 12 tries find no air is skipped, so fewer than `want` vexes
        // may appear.
        for (int i = 0; i < want; i++) {
            BlockPos pos = randomAir(level, around, 3, 12, r);
            if (pos == null) continue;
            Entity spawnedEntity = spawnById(level, "minecraft:vex", pos);
            if (spawnedEntity instanceof Vex vex) {
                // isAlly checks this tag, so countAllies and the aura's exclusion can recognise
                // these vexes.
                vex.getPersistentData().putString("skill_spawn",
                        EntitySpawnReason.MOB_SUMMONED.name());
                // Removing every target goal drops the vanilla targeting. The only goal added
                // afterwards picks living Enemy mobs that are not vexes.
                vex.targetSelector.removeAllGoals(g -> true);
                vex.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(
                        vex, LivingEntity.class, 10, true, false,
                        (tt, lvl) -> tt instanceof Enemy && !(tt instanceof Vex)));
                // Lifetime is converted to ticks: 60 seconds gives 1200.
                vex.setLimitedLife(20 * lifetime);
                spawned++;
            }
        }
        // The overlay message and effect appear only when at least one vex was actually spawned.
        if (spawned > 0) {
            p.sendOverlayMessage(Component.translatable("skill.msg.vex_allies", spawned));
            BonusFx.pop(level, around);
        }
    }

    /**
     * Counts living tagged vexes within 32 blocks horizontally and 16 vertically of the death
     * block, a much wider area than the one the vexes spawn in.
     */
    private static int countAllies(ServerLevel level, BlockPos around) {
        AABB box = new AABB(around).inflate(32, 16, 32);
        int c = 0;
        for (Vex v : level.getEntitiesOfClass(Vex.class, box, LivingEntity::isAlive)) {
            if (isAlly(v)) c++;
        }
        return c;
    }

    /** True if the vex carries the tag spawnVexAllies gives it. */
    private static boolean isAlly(Vex vex) {
        String tag = vex.getPersistentData().getString("skill_spawn").orElse("");
        return EntitySpawnReason.MOB_SUMMONED.name().equals(tag);
    }

    /** Aura — kill anında yakındaki oyuncu, kendi evcili ve çağrılmış vex müttefiki olmayan canlıların canını 1'e indirip 5 hp hasarla vur. */
    private static void executeAura(ServerPlayer p, LivingEntity dead) {
        ServerLevel level = p.level();
        // Defaults to 8 if the config read throws; otherwise the value is clamped to 2..16.
        int radius = 8;
        try { radius = Math.max(2, Math.min(16, Config.COMBAT_AURA_RADIUS.get())); }
        catch (Exception ignored) {}
        // With radius 8, the box covers 17 blocks per axis around the death block.
        AABB box = new AABB(dead.blockPosition())
                .inflate(radius, radius, radius);
        // A single player-attack source is reused, so each aura hit counts as an attack by the
        // player.
        DamageSource src = p.damageSources().playerAttack(p);
        int hit = 0;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                ent -> ent.isAlive() && ent != dead && !(ent instanceof Player)
                        && !(ent instanceof TamableAnimal pet && pet.isOwnedBy(p))
                        && !(ent instanceof Vex vex && isAlly(vex)))) {
            // Targets above 1 health drop to 1 before the 5 damage; excluded are players, the dead
            // mob, pets owned by p and the summoned vex allies, other pets are hit.
            if (e.getHealth() > 1f) e.setHealth(1f);
            // With health already at most 1, 5 damage usually kills, but this hurt call still
            // passes through the normal damage rules, which can reduce or cancel it.
            e.hurt(src, 5f);
            hit++;
        }
        if (hit > 0) {
            p.sendOverlayMessage(Component.translatable("skill.msg.aura_hit", hit));
            BonusFx.pop(level, dead.blockPosition());
        }
    }

    /**
     * Tries up to `tries` random offsets, ranging from -radius to +radius on x and z and from -1
     * to 1 on y. It returns the first air position, or null; with radius 3, x and z run from -3 to
     * 3.
     */
    private static BlockPos randomAir(ServerLevel level, BlockPos around, int radius, int tries, RandomSource r) {
        for (int i = 0; i < tries; i++) {
            BlockPos p = around.offset(r.nextInt(radius * 2 + 1) - radius, r.nextInt(3) - 1,
                    r.nextInt(radius * 2 + 1) - radius);
            if (level.getBlockState(p).isAir()) return p.immutable();
        }
        return null;
    }
}
