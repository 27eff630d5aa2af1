/*
 * Collects a player's combat chance values and turns them into probabilities or on/off flags for
 * the hit and kill procs. `of` walks the player's unlocked node keys, looks each one up in the
 * server skill tree, and sums the values of every "special" effect whose key starts with
 * "combat_". `pct` and `has` then read that map, but ProcForce can override them: a forced key
 * always counts, and while ProcForce is isolating, only forced keys count and the map is ignored.
 */
package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.client.SkillTreeData;
import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.ProcForce;
import com.telsalor.nexus.points.ServerTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * Specials combat — kill/hit modülleri ortak bu yardımcıyı kullanır.
 * Özel anahtar prefix'i: "combat_". Yüzdeler oyuncunun açtığı düğümlerin
 * "special" efektlerinden toplanır.
 */
public final class CombatSpecials {
    private CombatSpecials() {}

    /**
     * The map is rebuilt from the unlock attachment and the tree on every call, and each proc
     * calls it again. Unlocked keys with no node in the tree, and nodes without effects, add
     * nothing.
     */
    public static Map<String, Double> of(ServerPlayer p) {
        SkillTreeData tree = ServerTree.get(p.level().getServer());
        List<String> keys = p.getData(ModAttachments.UNLOCKS).keys();
        Map<String, Double> out = new HashMap<>();
        for (String k : keys) {
            SkillTreeData.Node n = tree.nodeByKey(k);
            if (n == null || n.effects == null) continue;
            for (SkillTreeData.Effect e : n.effects) {
                if (e == null || !"special".equals(e.type) || e.key == null) continue;
                // Sadece combat_* ile başlayanları al.
                if (!e.key.startsWith("combat_")) continue;
                // Duplicate keys are summed: two unlocked nodes giving combat_poison 10 and 15
                // yield 25.
                out.merge(e.key, e.value, Double::sum);
            }
        }
        return out;
    }

    /**
     * Stored values are percentages, so dividing by 100 gives a probability that callers compare
     * with nextFloat; 25 becomes 0.25. A forced key returns 1.0, which always passes because
     * nextFloat stays below 1. A missing key gives 0, which callers treat as off.
     */
    public static double pct(Map<String, Double> specials, String key) {
        if (ProcForce.isIsolating()) {
            return ProcForce.shouldForce(key) ? 1.0 : 0.0;
        }
        if (ProcForce.shouldForce(key)) return 1.0;
        return specials.getOrDefault(key, 0.0) / 100.0;
    }

    /**
     * Presence check for keys used as flags rather than chances; when not isolating, a key counts
     * even if its summed value is 0.
     */
    public static boolean has(Map<String, Double> specials, String key) {
        if (ProcForce.isIsolating()) {
            return ProcForce.shouldForce(key);
        }
        return ProcForce.shouldForce(key) || specials.containsKey(key);
    }
}
