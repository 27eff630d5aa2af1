package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.Skill;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;

/**
 * Pontos por abate: conta o total de abates e checa as regras. Cada regra zera seu progresso ao
 * disparar.
 */
public final class MobPoints {
    private MobPoints() {}

    /** Chave na persistent data com o motivo do spawn; ausente = orgânico (liberado). */
    public static final String TAG_KEY = "skill_spawn";

    /**
     * Compared against the name string stored under TAG_KEY. "SPAWN_EGG" is listed as a literal
     * name, not as an enum constant.
     */
    private static final Set<String> DENY_SPAWN = java.util.Set.of(
            EntitySpawnReason.SPAWNER.name(),
            EntitySpawnReason.TRIAL_SPAWNER.name(),
            EntitySpawnReason.SPAWN_ITEM_USE.name(),
            "SPAWN_EGG",
            EntitySpawnReason.DISPENSER.name(),
            EntitySpawnReason.COMMAND.name(),
            EntitySpawnReason.BREEDING.name(),
            EntitySpawnReason.BUCKET.name());

    /** false => spawn de origem negada (spawner, ovo, comando...). Só checa se o modo estrito estiver ligado. */
    public static boolean isNatural(net.minecraft.world.entity.Entity killed) {
        // With strict mode off, or when the config cannot be read, every kill counts.
        try { if (!(boolean) com.telsalor.nexus.config.Config.STRICT_NATURAL_KILLS.get()) return true; } catch (Exception ignored) {}
        if (killed == null) return true;
        try {
            // A missing key reads as "", which counts as an organic spawn.
            String tag = killed.getPersistentData().getString(TAG_KEY).orElse("");
            if (tag.isEmpty()) return true;          // sem marca => orgânico
            return !DENY_SPAWN.contains(tag);        // marca negada => bloqueia
        } catch (Exception e) {
            return true; // não conseguiu ler => não pune kill legítimo
        }
    }

    private static List<PointRules.Rule> cachedRules = List.of();
    private static List<? extends String> cachedSource;
    private static final Set<String> warnedBad = new HashSet<>();

    /** Regras de {@link com.telsalor.nexus.config.Config#MOB_POINTS} parseadas (em cache), default "combat"/"kill_". */
    public static List<PointRules.Rule> rules() {
        List<? extends String> src = com.telsalor.nexus.config.Config.MOB_POINTS.get();
        // The list is parsed again when the config list object changes, or when the last parse
        // produced no rules. An empty or fully invalid config is therefore parsed on every call.
        if (src != cachedSource || cachedRules.isEmpty()) {
            cachedSource = src;
            cachedRules = PointRules.parse(src, "combat", "kill_", warnedBad);
        }
        return cachedRules;
    }

    /** Registra o abate e avança/dispara as regras do mob. */
    public static void onKill(ServerPlayer player, String mobId, net.minecraft.world.entity.Entity killed) {
        if (!isNatural(killed)) { // spawn artificial => 0 pontos
            Skill.LOGGER.debug("Kill ignorado (origem negada): {} tag={}", mobId,
                    killed == null ? "?" : killed.getPersistentData().getString(TAG_KEY));
            return;
        }
        // The kill is recorded before any rule runs. cur is carried through the loop, so later
        // rules for the same mob see earlier writes.
        SkillPoints cur = player.getData(ModAttachments.POINTS).withKill(mobId);
        player.setData(ModAttachments.POINTS, cur);
        for (PointRules.Rule r : rules()) {
            if (!r.target().equals(mobId)) continue;
            // If the rule id has no entry yet, the count falls back to an entry keyed by the mob
            // id. Example: no "kill_zombie_10" entry and "minecraft:zombie"=4 gives a count of 5.
            int count = cur.progress().getOrDefault(r.id(), cur.progress().getOrDefault(r.target(), 0)) + 1;
            if (count >= r.need()) {
                SkillPoints next = cur.withProgress(r.id(), 0);
                // The fallback entry is cleared too, so it cannot bring the old count back on the
                // next kill.
                if (!r.id().equals(r.target())) next = next.withProgress(r.target(), 0);
                // The cap may grant fewer points than the rule, or none. Progress is reset either
                // way.
                next = com.telsalor.nexus.points.PointCap.grant(player, next, r.branch(), r.points());
                player.setData(ModAttachments.POINTS, next);
                cur = next;
            } else {
                cur = cur.withProgress(r.id(), count);
                player.setData(ModAttachments.POINTS, cur);
            }
        }
    }
}
