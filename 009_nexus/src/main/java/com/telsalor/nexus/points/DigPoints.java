package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** Awards Excavation points when a counted block is broken. */
public final class DigPoints {
    private DigPoints() {}

    private static List<PointRules.Rule> cachedRules = List.of();
    private static List<? extends String> cachedSource;
    private static final Set<String> warnedBad = new HashSet<>();

    public static List<PointRules.Rule> rules() {
        List<? extends String> src = Config.DIG_POINTS.get();
        // The cache is keyed on the identity of the config list, and an empty parse result is
        // re-parsed on every call. warnedBad is shared across re-parses.
        if (src == cachedSource && !cachedRules.isEmpty()) return cachedRules;
        cachedSource = src;
        cachedRules = PointRules.parse(src, "excavation", "dig_", warnedBad);
        return cachedRules;
    }

    /**
     * A block was just broken. Always tallies it (powers the tree's quantity
     * gates) and grants any rules it completes. One break may complete several
     * rules -> separate awards.
     */
    public static void onBreak(ServerPlayer player, String blockId) {
        // The tally is recorded first, even when no rule targets this block.
        SkillPoints cur = player.getData(ModAttachments.POINTS).withMine(blockId);
        player.setData(ModAttachments.POINTS, cur);
        for (PointRules.Rule r : rules()) {
            if (!r.target().equals(blockId)) continue;
            // Progress is kept per rule id. Reaching need resets it to 0, and cur carries the
            // grant forward so later rules build on it.
            int count = cur.progress().getOrDefault(r.id(), 0) + 1;
            if (count >= r.need()) {
                SkillPoints next = PointCap.grant(player, cur.withProgress(r.id(), 0), r.branch(), r.points());
                cur = next;
                player.setData(ModAttachments.POINTS, next);
            } else {
                cur = cur.withProgress(r.id(), count);
                player.setData(ModAttachments.POINTS, cur);
            }
        }
    }
}
