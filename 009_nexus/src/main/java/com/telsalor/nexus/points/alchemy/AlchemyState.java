/*
 * Builds a per-player snapshot of skill-tree bonuses and answers proc queries from it. of() reads
 * the server skill tree and the player's unlocked keys, keeping generic stat sums in raw and
 * alchemy_-prefixed special effects in specials. The proc classes then call has, pct, specialPct
 * and specialRaw on that snapshot. has and specialPct consult ProcForce first, so a forced special
 * reports present with a chance of 1.0.
 */
package com.telsalor.nexus.points.alchemy;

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

/**
 * Snapshot of the player's Alchemy-branch bonuses, read once per event.
 */
public record AlchemyState(Map<String, Double> raw, Map<String, Double> specials) {

    /**
     * Unlocked keys with no matching node, nodes without effects and null effects are skipped. A
     * special granted by several nodes is summed, so alchemy_double at 10 and 15 gives 25.
     */
    public static AlchemyState of(ServerPlayer player) {
        SkillTreeData tree = ServerTree.get(player.level().getServer());
        List<String> keys = player.getData(ModAttachments.UNLOCKS).keys();
        Map<String, Double> raw = CombatBonus.sumRaw(tree, keys);
        Map<String, Double> specials = new HashMap<>();
        for (String key : keys) {
            SkillTreeData.Node node = tree.nodeByKey(key);
            if (node == null || node.effects == null) continue;
            for (SkillTreeData.Effect ef : node.effects) {
                if (ef == null) continue;
                if ("special".equals(ef.type) && ef.key != null && ef.key.startsWith("alchemy_")) {
                    specials.merge(ef.key, ef.value, Double::sum);
                }
            }
        }
        return new AlchemyState(raw, specials);
    }

    public boolean isEmpty() {
        return raw.isEmpty() && specials.isEmpty();
    }

    /**
     * Percentage bonus -> fraction. Stats are stored on a 0-100 scale.
     */
    public double pct(String stat) {
        return raw.getOrDefault(stat, 0.0) / 100.0;
    }

    /**
     * While ProcForce is isolating, only forced specials count and unlocks are ignored. Presence
     * uses containsKey, so a special stored as 0 still counts.
     */
    public boolean has(String special) {
        if (ProcForce.isIsolating()) {
            return ProcForce.shouldForce(special);
        }
        if (ProcForce.shouldForce(special)) {
            return true;
        }
        return specials.containsKey(special);
    }

    /**
     * Chance of a proc = stored value / 100 (same 0-100 scale).
     */
    public double specialPct(String special) {
        // Mirrors has: isolating yields exactly 1.0 or 0.0, and a stored 25 becomes 0.25 only when
        // nothing is forced.
        if (ProcForce.isIsolating()) {
            return ProcForce.shouldForce(special) ? 1.0 : 0.0;
        }
        if (ProcForce.shouldForce(special)) {
            return 1.0;
        }
        return specials.getOrDefault(special, 0.0) / 100.0;
    }

    /**
     * Raw stored value (no /100), used by alchemy_long which adds flat percent.
     */
    public double specialRaw(String special) {
        return specials.getOrDefault(special, 0.0);
    }
}
