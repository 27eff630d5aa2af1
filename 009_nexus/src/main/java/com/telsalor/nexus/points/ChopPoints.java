package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/**
 * Grants skill points when a player breaks blocks. The block + count rules
 * live in {@link Config#CHOP_POINTS}. Each rule counts breaks of its target
 * block in {@link SkillPoints#progress}; when the count reaches the rule's
 * threshold, the progress resets to zero and the rule's points are credited
 * to its branch.
 */
public final class ChopPoints {
    private ChopPoints() {}

    // Parsed-rule cache keyed by the config list's identity: re-parsed when
    // the config hands back a different list or the cache is empty.
    private static List<PointRules.Rule> cachedRules = List.of();
    private static List<? extends String> cachedSource;
    private static final Set<String> warnedBad = new HashSet<>();

    public static List<PointRules.Rule> rules() {
        List<? extends String> src = Config.CHOP_POINTS.get();
        // The list is compared by identity. An empty parse result is re-parsed on every call.
        if (src == cachedSource && !cachedRules.isEmpty()) return cachedRules;
        cachedSource = src;
        // warnedBad persists across re-parses.
        cachedRules = PointRules.parse(src, "chop", "chop_", warnedBad);
        return cachedRules;
    }

    /** Called when a player breaks a block. {@code blockId} is the registry id
     * of the block (e.g. {@code minecraft:oak_log}). */
    public static void onBreak(ServerPlayer player, String blockId) {
        // The mine record is stored first, even when no rule targets this block.
        SkillPoints cur = player.getData(ModAttachments.POINTS).withMine(blockId);
        player.setData(ModAttachments.POINTS, cur);
        for (PointRules.Rule r : rules()) {
            if (!r.target().equals(blockId)) continue;
            // Example with need 5: breaks 1 to 4 store the count, the fifth stores 0 and grants
            // the points.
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
