package com.telsalor.nexus.points.chop;

import java.util.Map;

/** Woodcutting bonuses for one player, read from the nodes they have unlocked.
 *
 *  raw      — summed raw stats by key (CombatBonus.sumRaw).
 *  specials — summed magnitudes of "special" effects whose key starts with "chop_", by key. */
public record ChopState(Map<String, Double> raw, Map<String, Double> specials) {

    /**
     * Rebuilt from the server tree and the unlock list on every call; nothing is cached.
     */
    public static ChopState of(net.minecraft.server.level.ServerPlayer player) {
        com.telsalor.nexus.client.SkillTreeData tree = com.telsalor.nexus.points.ServerTree.get(player.level().getServer());
        java.util.List<String> keys = player.getData(com.telsalor.nexus.points.ModAttachments.UNLOCKS).keys();
        Map<String, Double> raw = com.telsalor.nexus.points.CombatBonus.sumRaw(tree, keys);
        Map<String, Double> specials = new java.util.HashMap<>();
        for (String key : keys) {
            com.telsalor.nexus.client.SkillTreeData.Node node = tree.nodeByKey(key);
            // Unknown keys and nodes without effects are skipped.
            if (node == null || node.effects == null) continue;
            for (com.telsalor.nexus.client.SkillTreeData.Effect ef : node.effects) {
                if (ef == null || !"special".equals(ef.type) || ef.key == null) continue;
                if (!ef.key.startsWith("chop_")) continue;                     // branch-namespaced specials only
                // Stacks across nodes: chop_bleed 20 and 30 sum to 50, read as 0.5 by specialPct.
                // A key listed twice adds twice.
                specials.merge(ef.key, ef.value, Double::sum);
            }
        }
        return new ChopState(raw, specials);
    }

    /** True when nothing Woodcutting is unlocked. */
    public boolean isEmpty() { return raw.isEmpty() && specials.isEmpty(); }

    /** chop:axe_damage — flat axe damage bonus. */
    public double flat() { return raw.getOrDefault("chop:axe_damage", 0.0); }

    /** Raw percentage stat as a factor (20 -> 0.2). chop:crit_damage is added to the
     *  1.5x crit base, so 100 -> 2.5x. */
    public double pct(String stat) { return raw.getOrDefault(stat, 0.0) / 100.0; }

    /** Special effect magnitude as a 0..1 factor (raw value=50 -> 0.5).
     *  A forced special reads as 1.0; while isolating, only forced specials read nonzero. */
    public double specialPct(String special) {
        // Isolation is checked first, so unlocked specials read 0 while any isolation is active.
        if (com.telsalor.nexus.points.ProcForce.isIsolating()) {
            return com.telsalor.nexus.points.ProcForce.shouldForce(special) ? 1.0 : 0.0;
        }
        if (com.telsalor.nexus.points.ProcForce.shouldForce(special)) return 1.0;
        // Not clamped: a sum over 100 gives more than 1.0, which passes every roll.
        return specials.getOrDefault(special, 0.0) / 100.0;
    }

    /** True when the special key is unlocked or being forced; while isolating, only
     *  forced specials count. */
    public boolean has(String special) {
        if (com.telsalor.nexus.points.ProcForce.isIsolating()) return com.telsalor.nexus.points.ProcForce.shouldForce(special);
        if (com.telsalor.nexus.points.ProcForce.shouldForce(special)) return true;   // forced specials read live even when not unlocked
        return specials.containsKey(special);
    }

    /** Raw summed magnitude of a special (not a 0..1 chance); 0 when not unlocked. */
    public double specialRaw(String special) {
        // Ignores forcing, so a forced but locked special reads 0 here.
        return specials.getOrDefault(special, 0.0);
    }
}
