/*
 * Builds a per-player snapshot of excavation bonuses from the server skill tree and the player's
 * unlocked node keys, then answers stat and special queries for the procs. of() sums raw stats
 * through CombatBonus and separately sums special effect values per key. has and specialPct
 * consult ProcForce first, which can force a special on, or switch every unforced special off
 * while isolating. Stored values are percentages, so pct and specialPct divide by 100.
 */
package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.client.SkillTreeData;
import com.telsalor.nexus.points.CombatBonus;
import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.ProcForce;
import com.telsalor.nexus.points.ServerTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/** Excavation bonus state derived from the player's unlocked nodes; specials
 *  are the "special" effects whose key starts with "excavation_". */
public record ExcavationState(Map<String, Double> raw, Map<String, Double> specials) {

    public static ExcavationState of(ServerPlayer player) {
        SkillTreeData tree = ServerTree.get(player.level().getServer());
        List<String> keys = player.getData(ModAttachments.UNLOCKS).keys();
        // Raw stats are summed by CombatBonus over the same unlock keys; only the specials are
        // gathered here.
        Map<String, Double> raw = CombatBonus.sumRaw(tree, keys);
        Map<String, Double> specials = new HashMap<>();
        for (String k : keys) {
            SkillTreeData.Node n = tree.nodeByKey(k);
            // Keys with no matching node, and nodes without effects, add nothing.
            if (n == null || n.effects == null) continue;
            // Values for the same special key add up across nodes: nodes giving excavation_gem 5
            // and 10 yield 15, which specialPct reads as 0.15.
            for (SkillTreeData.Effect ef : n.effects)
                if (ef != null && "special".equals(ef.type) && ef.key != null
                        && ef.key.startsWith("excavation_"))
                    specials.merge(ef.key, ef.value, Double::sum);
        }
        return new ExcavationState(raw, specials);
    }

    public boolean isEmpty() { return raw.isEmpty() && specials.isEmpty(); }

    /**
     * A raw 25 becomes 0.25; a missing stat gives 0.
     */
    public double pct(String stat) { return raw.getOrDefault(stat, 0.0) / 100.0; }

    /** Special procs (no value dim). */
    public boolean has(String special) {
        // While isolating, only forced specials count and the player's own unlocks are ignored.
        if (ProcForce.isIsolating()) return ProcForce.shouldForce(special);
        if (ProcForce.shouldForce(special)) return true;
        return specials.containsKey(special);
    }

    /** Special chance as 0..1; forced specials give 1.0. */
    public double specialPct(String special) {
        if (ProcForce.isIsolating()) return ProcForce.shouldForce(special) ? 1.0 : 0.0;
        if (ProcForce.shouldForce(special)) return 1.0;
        return specials.getOrDefault(special, 0.0) / 100.0;
    }

    /** Special magnitude as raw value. */
    public double specialRaw(String special) {
        return specials.getOrDefault(special, 0.0);
    }
}
