package com.telsalor.nexus.points;

import com.telsalor.nexus.client.SkillTreeData;

import java.util.Optional;

/**
 * A "catch N of an item" prerequisite parsed from a {@code special "fish_gate:"} effect.
 * Counted against the player's per-item catch tally.
 * Key grammar: {@code fish_gate:ns:item:count}.
 */
public record FishGate(String itemId, int count) {

    public static final String PREFIX = "fish_gate:";

    public static Optional<FishGate> parse(SkillTreeData.Node node) {
        if (node == null || node.effects == null) return Optional.empty();
        for (SkillTreeData.Effect ef : node.effects) {
            if (ef == null || !"special".equals(ef.type) || ef.key == null) continue;
            if (!ef.key.startsWith(PREFIX)) continue;
            // "fish_gate:minecraft:cod:10" splits into four parts. Any other part count, such as
            // an id without a namespace, is skipped.
            String[] p = ef.key.split(":");
            if (p.length != 4) continue;
            try {
                // Counts below 1 become 1, and a non-numeric count skips to the next effect.
                int count = Math.max(1, Integer.parseInt(p[3]));
                return Optional.of(new FishGate(p[1] + ":" + p[2], count));
            } catch (NumberFormatException ignored) {
                // Skip malformed key; don\u2019t treat as a gate (fail open).
            }
        }
        return Optional.empty();
    }

    /** Human-readable item name ("minecraft:cod" -> "Cod"). */
    public static String itemName(String itemId) {
        // Cuts at the first colon and turns underscores into spaces: "minecraft:tropical_fish"
        // gives "Tropical fish".
        String p = itemId.contains(":") ? itemId.substring(itemId.indexOf(':') + 1) : itemId;
        if (p.isEmpty()) return itemId;
        return Character.toUpperCase(p.charAt(0)) + p.substring(1).replace('_', ' ');
    }
}
