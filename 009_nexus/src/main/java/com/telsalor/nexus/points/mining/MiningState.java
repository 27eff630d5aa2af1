package com.telsalor.nexus.points.mining;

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
 * Unlocked mining nodes consolidated in a single pass: summed raw values
 * and {@code mining_*} specials.
 */
public record MiningState(Map<String, Double> raw, Map<String, Double> specials) {

    /**
     * Recomputed from the unlock list on every call. Raw stats come from sumRaw, and mining
     * specials are summed separately below.
     */
    public static MiningState of(ServerPlayer player) {
        SkillTreeData tree = ServerTree.get(player.level().getServer());
        List<String> keys = ((SkillUnlocks) player.getData(ModAttachments.UNLOCKS)).keys();
        Map<String, Double> raw = CombatBonus.sumRaw(tree, keys);
        Map<String, Double> specials = new HashMap<>();
        for (String key : keys) {
            SkillTreeData.Node node = tree.nodeByKey(key);
            if (node == null || node.effects == null) continue;
            for (SkillTreeData.Effect ef : node.effects) {
                // Only special effects with a mining_ key are collected. The same key on several
                // nodes adds up, for example 5 and 10 give 15.
                if (ef == null || !"special".equals(ef.type)) continue;
                if (ef.key == null || !ef.key.startsWith("mining_")) continue;
                specials.merge(ef.key, ef.value, Double::sum);
            }
        }
        return new MiningState(raw, specials);
    }

    /** Whether no mining bonus or special is active. */
    public boolean isEmpty() {
        return raw.isEmpty() && specials.isEmpty();
    }

    /** Raw value for {@code stat} divided by 100 (chance / percent mults). */
    public double pct(String stat) {
        // For example, a raw 25 gives 0.25.
        return raw.getOrDefault(stat, 0.0) / 100.0;
    }

    /** Whether a special is unlocked or forced; while isolating, only forced specials count. */
    public boolean has(String special) {
        if (ProcForce.isIsolating()) return ProcForce.shouldForce(special);
        if (ProcForce.shouldForce(special)) return true;
        return specials.containsKey(special);
    }

    /** Special chance as a fraction (value divided by 100). 1.0 if forced. */
    public double specialPct(String special) {
        if (ProcForce.isIsolating()) return ProcForce.shouldForce(special) ? 1.0 : 0.0;
        if (ProcForce.shouldForce(special)) return 1.0;
        // For example, a summed 15 gives 0.15. Values of 100 or more give at least 1.0, which roll
        // always fires.
        return specials.getOrDefault(special, 0.0) / 100.0;
    }

    /** Special raw value (not divided). Returns 0 if absent. */
    public double specialRaw(String special) {
        // Ignores forcing and isolation. A forced special with no unlock returns 0 here.
        return specials.getOrDefault(special, 0.0);
    }
}
