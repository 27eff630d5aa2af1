/*
 * Builds a player's farming bonuses from their unlocked skill-tree nodes: raw stats summed by
 * CombatBonus, plus summed special effects whose keys start with farming_. Procs then read percent
 * stats through pct and specials through has and specialPct. ProcForce can override specials: in
 * isolating mode only forced specials count, and otherwise a forced special is always on at full
 * chance.
 */
package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.client.SkillTreeData;
import com.telsalor.nexus.points.CombatBonus;
import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.ProcForce;
import com.telsalor.nexus.points.ServerTree;
import com.telsalor.nexus.points.SkillUnlocks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/** Per-player farming bonus, resolved fresh from the tree each use. */
public record FarmingState(Map<String, Double> raw,
                           Map<String, Double> specials) {

    public static FarmingState of(ServerPlayer player) {
        SkillTreeData tree = ServerTree.get(player.level().getServer());
        List<String> keys = player.getData(ModAttachments.UNLOCKS).keys();
        Map<String, Double> raw = CombatBonus.sumRaw(tree, keys);
        Map<String, Double> specials = new HashMap<>();
        for (String key : keys) {
            SkillTreeData.Node node = tree.nodeByKey(key);
            // Unlock keys with no node, or nodes without effects, add nothing.
            if (node == null || node.effects == null) continue;
            for (SkillTreeData.Effect ef : node.effects) {
                if (ef == null || !"special".equals(ef.type)) continue;
                if (ef.key == null || !ef.key.startsWith("farming_")) continue;
                // merge adds up duplicate specials, so two nodes giving farming_double 10 and 15
                // yield 25.
                specials.merge(ef.key, ef.value, Double::sum);
            }
        }
        return new FarmingState(raw, specials);
    }

    public boolean isEmpty() { return raw.isEmpty() && specials.isEmpty(); }

    /** A farming % stat as a 0..1+ multiplier (50 -> 0.5). */
    public double pct(String stat) { return raw.getOrDefault(stat, 0.0) / 100.0; }

    public boolean has(String special) {
        if (ProcForce.isIsolating()) return ProcForce.shouldForce(special);
        if (ProcForce.shouldForce(special)) return true;
        return specials.containsKey(special);
    }

    public double specialPct(String special) {
        if (ProcForce.isIsolating()) return ProcForce.shouldForce(special) ? 1.0 : 0.0;
        if (ProcForce.shouldForce(special)) return 1.0;
        // Specials are stored as percents, so 25 becomes 0.25, and a missing special gives 0.0.
        return specials.getOrDefault(special, 0.0) / 100.0;
    }

    /**
     * Unscaled sum, with no ProcForce override.
     */
    public double specialRaw(String special) { return specials.getOrDefault(special, 0.0); }
}
