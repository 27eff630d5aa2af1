package com.telsalor.nexus.points.chop;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Lumberjack's Horde — on a chance roll, summon baby zombie allies near the target that hunt
 * hostile mobs and are discarded after a configured lifetime. */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class HordeProc {

    private HordeProc() {}

    public static void apply(ServerPlayer player, LivingEntity target) {
        ChopState bonus = ChopState.of(player);
        if (!bonus.has("chop_horde")) return;
        if (player.getRandom().nextFloat() >= bonus.specialPct("chop_horde")) return;

        ServerLevel level = player.level();
        BlockPos around = target.blockPosition();

        // Cap: don't add to a crowd that already reaches the configured number.
        int want = 8, lifetime = 15;
        try {
            want = Math.max(1, Math.min(16, com.telsalor.nexus.config.Config.HORDE_COUNT.get()));
            lifetime = Math.max(5, Math.min(120, com.telsalor.nexus.config.Config.HORDE_LIFETIME_SEC.get()));
        } catch (Exception ignored) {}

        // Count nearby tagged allies for the cap check.
        int have = countAllies(level, around);
        // The cap only gates the proc. Once below it, up to `want` more spawn, so with 7 present
        // and want 8 the crowd can reach 15.
        if (have >= want) return;

        int spawned = 0;
        for (int i = 0; i < want; i++) {
            // Each ally gets 12 placement tries within 4 blocks. Failed placements are skipped, so
            // fewer than `want` may appear.
            BlockPos p = ChopUtil.randomGround(level, around, 4, 12, player.getRandom());
            if (p == null) continue;
            Entity e = ChopUtil.spawnById(level, "minecraft:zombie", p);
            if (!(e instanceof Zombie zombie)) continue;
            zombie.setBaby(true);
            // countAllies and isAlly compare against this same string, so changing it breaks both.
            zombie.getPersistentData().putString("skill_spawn", EntitySpawnReason.MOB_SUMMONED.name());
            // Clear default zombie target selectors and install a custom goal so they only
            // target hostile mobs other than zombies and zombified piglins.
            zombie.targetSelector.removeAllGoals(g -> true);
            // Leaving out zombies keeps allies from targeting each other.
            zombie.targetSelector.addGoal(2, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(
                    zombie, net.minecraft.world.entity.LivingEntity.class, 10, true, false,
                    (cand, ignored) -> cand instanceof net.minecraft.world.entity.monster.Enemy
                            && !(cand instanceof net.minecraft.world.entity.monster.zombie.Zombie)
                            && !(cand instanceof net.minecraft.world.entity.monster.zombie.ZombifiedPiglin)));
            // Add to the lifetime registry — UUID → despawn-at game-time.
            HORDE_UNTIL.put(e.getUUID(), level.getGameTime() + 20L * lifetime);
            spawned++;
        }
        if (spawned > 0) {
            player.sendSystemMessage(Component.translatable("skill.msg.horde", spawned), true);
            com.telsalor.nexus.points.BonusFx.pop(level, around);
        }
    }

    /** Tally tagged baby-zombie allies in the area (±32 blocks X/Z, ±16 Y). */
    static int countAllies(ServerLevel level, BlockPos around) {
        // Inflating the one-block box gives a 65x33x65 search area.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(around).inflate(32, 16, 32);
        int c = 0;
        // Only living baby zombies with the horde tag count toward the cap.
        for (Zombie z : level.getEntitiesOfClass(Zombie.class, box, Zombie::isAlive)) {
            if (!z.isBaby()) continue;
            String tag = z.getPersistentData().getString("skill_spawn").orElse("");
            if (EntitySpawnReason.MOB_SUMMONED.name().equals(tag)) c++;
        }
        return c;
    }

    /** True if `zombie` carries the horde spawn tag. */
    public static boolean isAlly(Zombie zombie) {
        String tag = zombie.getPersistentData().getString("skill_spawn").orElse("");
        return EntitySpawnReason.MOB_SUMMONED.name().equals(tag);
    }

    // ---- lifetime registry --------------------------------------------------

    private static final Map<java.util.UUID, Long> HORDE_UNTIL = new HashMap<>();

    /** Despawn horde members whose lifetime has expired. Tag-checked before discard so only
     * horde zombies are removed. */
    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        if (HORDE_UNTIL.isEmpty()) return;
        // Runs once every 20 overworld ticks and compares expiries against overworld game time.
        if (event.getServer().overworld().getGameTime() % 20L != 0L) return;
        long now = event.getServer().overworld().getGameTime();
        java.util.List<java.util.UUID> done = new java.util.ArrayList<>();
        for (Map.Entry<java.util.UUID, Long> entry : HORDE_UNTIL.entrySet()) {
            if (entry.getValue() > now) continue;
            done.add(entry.getKey());
            // Every level is searched for the UUID. The entry is dropped even when no entity is
            // found.
            for (ServerLevel level : event.getServer().getAllLevels()) {
                Entity e = level.getEntity(entry.getKey());
                // The tag check means only horde zombies are discarded.
                if (e instanceof Zombie zombie && isAlly(zombie)) zombie.discard();
            }
        }
        // Removal happens after the loop, since removing during entrySet iteration would throw
        // ConcurrentModificationException.
        for (java.util.UUID uuid : done) HORDE_UNTIL.remove(uuid);
    }
}
