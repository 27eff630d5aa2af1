package com.telsalor.nexus.points;

import com.telsalor.nexus.client.SkillTreeData;

import java.util.Optional;

/**
 * A "kill N of a mob" prerequisite parsed from a {@code special "kill_gate:"} effect.
 * Counted against the player's per-mob kill tally.
 * Key grammar: {@code kill_gate:ns:mob:count}.
 */
public record KillGate(String mobId, int count) {

    public static final String PREFIX = "kill_gate:";

    public static Optional<KillGate> parse(SkillTreeData.Node node) {
        if (node == null || node.effects == null) return Optional.empty();
        for (SkillTreeData.Effect ef : node.effects) {
            if (ef == null || !"special".equals(ef.type) || ef.key == null) continue;
            if (!ef.key.startsWith(PREFIX)) continue;
            // Expects "kill_gate:ns:mob:count"; any other part count is skipped.
            String[] p = ef.key.split(":");
            if (p.length != 4) continue;
            try {
                // A count of 0 or less becomes 1, and a non-number skips to the next effect.
                int count = Math.max(1, Integer.parseInt(p[3]));
                return Optional.of(new KillGate(p[1] + ":" + p[2], count));
            } catch (NumberFormatException ignored) {
                // Skip malformed key; don\u2019t treat as a gate (fail open).
            }
        }
        return Optional.empty();
    }

    /** Human-readable mob name ("minecraft:zombie" -> "Zombie"). */
    public static String mobName(String mobId) {
        // "minecraft:cave_spider" gives "Cave spider". Only the first letter is upper-cased.
        String p = mobId.contains(":") ? mobId.substring(mobId.indexOf(':') + 1) : mobId;
        if (p.isEmpty()) return mobId;
        return Character.toUpperCase(p.charAt(0)) + p.substring(1).replace('_', ' ');
    }
}
