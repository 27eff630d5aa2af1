package com.telsalor.nexus.points;

import com.telsalor.nexus.client.SkillTreeData;

import java.util.Optional;

/**
 * A "harvest N of a crop" prerequisite parsed from a {@code special "harvest_gate:"} effect.
 * Tracked against the player's per-block harvest tally.
 * Key grammar: {@code harvest_gate:ns:block:count}.
 */
public record HarvestGate(String blockId, int count) {

    public static final String PREFIX = "harvest_gate:";

    public static Optional<HarvestGate> parse(SkillTreeData.Node node) {
        if (node == null || node.effects == null) return Optional.empty();
        for (SkillTreeData.Effect ef : node.effects) {
            if (ef == null || !"special".equals(ef.type) || ef.key == null) continue;
            if (!ef.key.startsWith(PREFIX)) continue;
            // Only keys with exactly four colon-separated parts are read, e.g.
            // "harvest_gate:minecraft:wheat:32".
            String[] p = ef.key.split(":");
            if (p.length != 4) continue;
            try {
                // Counts below 1 become 1, and a bad number moves on to the next effect.
                int count = Math.max(1, Integer.parseInt(p[3]));
                return Optional.of(new HarvestGate(p[1] + ":" + p[2], count));
            } catch (NumberFormatException ignored) {
                // Skip malformed key; don\u2019t treat as a gate (fail open).
            }
        }
        return Optional.empty();
    }

    /** Human-readable block name ("minecraft:wheat" -> "Wheat"). */
    public static String blockName(String blockId) {
        // Text after the first colon is kept, with the first letter upper-cased:
        // "minecraft:sweet_berry_bush" gives "Sweet berry bush".
        String p = blockId.contains(":") ? blockId.substring(blockId.indexOf(':') + 1) : blockId;
        if (p.isEmpty()) return blockId;
        return Character.toUpperCase(p.charAt(0)) + p.substring(1).replace('_', ' ');
    }
}
