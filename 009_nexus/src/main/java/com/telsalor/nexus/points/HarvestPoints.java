package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** Awards Farming points when a crop is harvested. */
public final class HarvestPoints {
    private HarvestPoints() {}

    private static List<PointRules.Rule> cachedRules = List.of();
    private static List<? extends String> cachedSource;
    private static final Set<String> warnedBad = new HashSet<>();

    public static List<PointRules.Rule> rules() {
        List<? extends String> src = Config.HARVEST_POINTS.get();
        // Rules are re-parsed only when the config list object changes or the last parse gave
        // nothing.
        if (src == cachedSource && !cachedRules.isEmpty()) return cachedRules;
        cachedSource = src;
        cachedRules = PointRules.parse(src, "farming", "harvest_", warnedBad);
        return cachedRules;
    }

    /**
     * A crop was just harvested. Always tallies it (powers the Farming tree's harvest
     * quantity gates) and grants any rules it completes. One harvest may complete
     * several rules -> separate awards.
     */
    public static void onHarvest(ServerPlayer player, String blockId) {
        // The harvest tally is bumped whether or not a rule matches this crop.
        SkillPoints cur = player.getData(ModAttachments.POINTS).withHarvest(blockId);
        player.setData(ModAttachments.POINTS, cur);
        for (PointRules.Rule r : rules()) {
            if (!r.target().equals(blockId)) continue;
            // One harvest adds 1 to every matching rule's own counter. A rule at need pays out and
            // restarts at 0, with cur carrying that result into the next rule.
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
