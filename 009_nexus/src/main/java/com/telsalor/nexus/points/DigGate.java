package com.telsalor.nexus.points;

import com.telsalor.nexus.client.SkillTreeData;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

/**
 * A "dig N of a block" prerequisite parsed from a {@code special "dig_gate:"} effect.
 * Target is an exact block id or a block tag ({@code #ns:path}), counted against the
 * player's per-block mine tally.
 *
 * Key grammar: {@code dig_gate:ns:block:count} / {@code dig_gate:#ns:tag:count}.
 */
public record DigGate(String target, int count) {

    public static final String PREFIX = "dig_gate:";

    public static Optional<DigGate> parse(SkillTreeData.Node node) {
        if (node == null || node.effects == null) return Optional.empty();
        for (SkillTreeData.Effect ef : node.effects) {
            if (ef == null || !"special".equals(ef.type) || ef.key == null) continue;
            if (!ef.key.startsWith(PREFIX)) continue;
            // The tag form "dig_gate:#ns:tag:5" splits to four parts with the '#' kept in p[1]. An
            // id with no namespace or an extra colon gives another length and is skipped.
            String[] p = ef.key.split(":");
            if (p.length != 4) continue;
            try {
                // Count is floored at 1, so "0" or "-3" needs one block. A non-number moves on to
                // the next effect, and the first valid gate wins.
                int count = Math.max(1, Integer.parseInt(p[3]));
                return Optional.of(new DigGate(p[1] + ":" + p[2], count));
            } catch (NumberFormatException ignored) {
                // Skip malformed; don't treat as a gate (fail open).
            }
        }
        return Optional.empty();
    }

    /** True when the target is a tag reference ({@code #ns:path}). */
    public boolean isTag() { return target.startsWith("#"); }

    /** Human-readable target for the tooltip ("#stone" -> "Stone"). */
    public static String targetName(String target) {
        String t = target.startsWith("#") ? target.substring(1) : target;
        // Only the part after the last colon is used: "#minecraft:stone_bricks" becomes "Stone
        // bricks".
        String p = t.contains(":") ? t.substring(t.lastIndexOf(':') + 1) : t;
        if (p.isEmpty()) return target;
        return Character.toUpperCase(p.charAt(0)) + p.substring(1).replace('_', ' ');
    }

    /** The total mined for this gate: the exact block's tally, or the sum over the
     *  block tag's members. {@code mines} maps block id -> count. A tag target
     *  needs a level for the registry lookup and counts 0 without one. */
    public static int have(Level level,
                           Map<String, Integer> mines, DigGate gate) {
        // An exact id with no tally entry counts 0.
        if (!gate.isTag()) return mines.getOrDefault(gate.target(), 0);
        if (level == null) return 0;
        Set<String> members = tagMembers(level, gate.target().substring(1));
        int total = 0;
        // Only tally entries whose id is a member of the tag are summed.
        for (var e : mines.entrySet()) if (members.contains(e.getKey())) total += e.getValue();
        return total;
    }

    private static Set<String> tagMembers(Level level, String tagId) {
        Set<String> out = new HashSet<>();
        try {
            // Any failure, including a tag id Identifier.parse rejects, leaves the set empty and
            // the total 0.
            var regOpt = level.registryAccess().lookup(
                    Registries.BLOCK);
            if (regOpt.isEmpty()) return out;
            var tag = TagKey.create(
                    Registries.BLOCK,
                    Identifier.parse(tagId));
            for (var h : regOpt.get().getTagOrEmpty(tag)) {
                out.add(BuiltInRegistries.BLOCK
                        .getKey(h.value()).toString());
            }
        } catch (Exception ignored) {
            // Lookup failed -> empty -> gate stays unmet.
        }
        return out;
    }
}
