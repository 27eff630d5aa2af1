package com.telsalor.nexus.points;

import com.telsalor.nexus.client.SkillTreeData;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * Snapshot of a player's currently-unlocked combat stat bonuses, summed over
 * the unlocked nodes that carry {@code combat:*} effects.
 *
 * <p>Percent stats are stored as a fraction (a total of 50 → 0.50) and add
 * linearly across nodes. {@code extra_damage} is in whole damage points.
 */
public record CombatBonus(float flat, float mult, float critChance, float critMult,
                          float xpMult, float lootMult, float lootChance) {

    public static CombatBonus empty() {
        return new CombatBonus(0f, 0f, 0f, 0f, 0f, 0f, 0f);
    }

    /** True when every bonus is zero. */
    public boolean isEmpty() {
        return flat == 0f && mult == 0f && critChance == 0f && critMult == 0f
                && xpMult == 0f && lootMult == 0f && lootChance == 0f;
    }

    /** Recomputes the bonus for the player's current unlocks against the live
     *  server tree. */
    public static CombatBonus compute(ServerPlayer player) {
        SkillTreeData tree = ServerTree.get(player.level().getServer());
        // An empty tree or no unlocks gives all zeros without summing.
        if (tree.nodes.isEmpty()) return empty();
        List<String> keys = player.getData(ModAttachments.UNLOCKS).keys();
        if (keys.isEmpty()) return empty();
        Map<String, Double> raw = sumRaw(tree, keys);
        // extra_damage stays in damage points; every other stat is divided by 100. Crit chance
        // totals of 20 and 30 make 50, which becomes 0.50.
        return new CombatBonus(
                raw.getOrDefault("combat:extra_damage", 0.0).floatValue(),
                raw.getOrDefault("combat:damage_mult", 0.0).floatValue() / 100f,
                raw.getOrDefault("combat:crit_chance", 0.0).floatValue() / 100f,
                raw.getOrDefault("combat:crit_mult", 0.0).floatValue() / 100f,
                raw.getOrDefault("combat:xp_mult", 0.0).floatValue() / 100f,
                raw.getOrDefault("combat:loot_mult", 0.0).floatValue() / 100f,
                raw.getOrDefault("combat:loot_chance", 0.0).floatValue() / 100f);
    }

    /**
     * Sums the {@code add}/{@code mult} stat effects of the given unlocked keys
     * into a per-stat raw total (percent stats still in percent units).
     */
    public static Map<String, Double> sumRaw(SkillTreeData tree, Collection<String> keys) {
        // The map keeps stats in the order first seen.
        Map<String, Double> out = new LinkedHashMap<>();
        if (keys == null || keys.isEmpty()) return out;
        for (String key : keys) {
            // Unlock keys no longer present in the tree are skipped.
            SkillTreeData.Node node = tree.nodeByKey(key);
            if (node == null || node.effects == null) continue;
            for (SkillTreeData.Effect ef : node.effects) {
                if (ef == null || ef.stat == null || ef.stat.isBlank()) continue;
                // Both ops are summed the same way, so two mult effects of 10 total 20 rather than
                // compounding.
                if ("add".equals(ef.op) || "mult".equals(ef.op)) {
                    out.merge(ef.stat, ef.value, Double::sum);
                }
            }
        }
        return out;
    }
}
