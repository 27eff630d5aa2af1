package com.telsalor.nexus.points.exploration;

import com.telsalor.nexus.client.SkillTreeData;
import com.telsalor.nexus.points.Branches;
import com.telsalor.nexus.points.CombatBonus;
import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.ProcForce;
import com.telsalor.nexus.points.ServerTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * Aggregated, read-only view of a player's EXPLORATION skill-tree bonuses:
 * the stat effects summed via {@link CombatBonus#sumRaw}, plus every
 * {@code exploration_*} special effect summed per key, so duplicate unlocks stack.
 */
public record ExplorationState(Map<String, Double> raw, Map<String, Double> specials) {

    /**
     * Builds a fresh snapshot from the server tree and the player's unlocks on every call. Unlock
     * keys with no node in the tree, or nodes with no effects, are skipped.
     */
    public static ExplorationState of(ServerPlayer player) {
        SkillTreeData tree = ServerTree.get(player.level().getServer());
        List<String> keys = player.getData(ModAttachments.UNLOCKS).keys();
        Map<String, Double> raw = CombatBonus.sumRaw(tree, keys);

        Map<String, Double> specials = new HashMap<>();
        for (String key : keys) {
            SkillTreeData.Node node = tree.nodeByKey(key);
            if (node == null || node.effects == null) continue;
            for (SkillTreeData.Effect ef : node.effects) {
                // Only non-null "special" effects with a key are collected here. Stat effects
                // reach the player through sumRaw instead.
                if (ef == null || !"special".equals(ef.type) || ef.key == null) continue;
                if (!ef.key.startsWith("exploration_")) continue;
                // Summing by key lets duplicates stack, e.g. two nodes granting exploration_cap 2
                // give 4.
                specials.merge(ef.key, ef.value, Double::sum);
            }
        }
        return new ExplorationState(raw, specials);
    }

    /** How many of the player's unlocked nodes belong to the exploration branch. */
    public static int unlockCount(ServerPlayer player) {
        SkillTreeData tree = ServerTree.get(player.level().getServer());
        int n = 0;
        for (String key : player.getData(ModAttachments.UNLOCKS).keys()) {
            SkillTreeData.Node node = tree.nodeByKey(key);
            if (node != null && Branches.ofNode(node).id().equals("exploration")) n++;
        }
        return n;
    }

    /**
     * True only when the player has neither a stat bonus nor an exploration special.
     */
    public boolean isEmpty() {
        return raw.isEmpty() && specials.isEmpty();
    }

    /** Aggregated {@code exploration:*} pct value as a fraction (e.g. 10 → 0.10). */
    public double pct(String stat) {
        return raw.getOrDefault(stat, 0.0) / 100.0;
    }

    /** Aggregated {@code exploration:luck_bonus} value (luck levels granted). */
    public double luckLevels() {
        return raw.getOrDefault("exploration:luck_bonus", 0.0);
    }

    public boolean has(String special) {
        // While isolating, only forced specials count and real unlocks are ignored. Otherwise,
        // forced or unlocked both count.
        if (ProcForce.isIsolating()) return ProcForce.shouldForce(special);
        if (ProcForce.shouldForce(special)) return true;
        return specials.containsKey(special);
    }

    /** A special's aggregated value as a fraction; a forced proc reads as 1.0. */
    public double specialPct(String special) {
        // A forced special reads as 1.0, the fraction for 100.
        if (ProcForce.isIsolating()) return ProcForce.shouldForce(special) ? 1.0 : 0.0;
        if (ProcForce.shouldForce(special)) return 1.0;
        return specials.getOrDefault(special, 0.0) / 100.0;
    }

    /** A special's raw aggregated value. */
    public double specialRaw(String special) {
        return specials.getOrDefault(special, 0.0);
    }
}
