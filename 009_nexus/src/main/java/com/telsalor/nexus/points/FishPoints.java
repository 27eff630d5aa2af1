/*
 * Awards Fishing points for caught items: rules parsed from Config.FISH_POINTS are cached, and
 * each catch first adds to the item's tally, then advances every matching rule's counter and hands
 * completed rules to PointCap.grant. The current SkillPoints is written back to the player after
 * every step.
 */
package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** Awards Fishing points when an item is reeled in. */
public final class FishPoints {
    private FishPoints() {}

    private static List<PointRules.Rule> cachedRules = List.of();
    private static List<? extends String> cachedSource;
    private static final Set<String> warnedBad = new HashSet<>();

    public static List<PointRules.Rule> rules() {
        List<? extends String> src = Config.FISH_POINTS.get();
        // Reuses the cache only while the config returns the same list instance and the parse gave
        // rules; an empty parse is redone on each call.
        if (src == cachedSource && !cachedRules.isEmpty()) return cachedRules;
        cachedSource = src;
        cachedRules = PointRules.parse(src, "fishing", "fish_", warnedBad);
        return cachedRules;
    }

    /**
     * An item was just caught. Always tallies it (powers the "catch N cod" quantity
     * gates) and grants any rules it completes.
     */
    public static void onCatch(ServerPlayer player, String itemId) {
        SkillPoints cur = player.getData(ModAttachments.POINTS).withFish(itemId);
        player.setData(ModAttachments.POINTS, cur);
        for (PointRules.Rule r : rules()) {
            if (!r.target().equals(itemId)) continue;
            // With need 5 and stored progress 4, count reaches 5, so the counter is reset to 0 and
            // the points are granted.
            int count = cur.progress().getOrDefault(r.id(), 0) + 1;
            if (count >= r.need()) {
                SkillPoints next = PointCap.grant(player, cur.withProgress(r.id(), 0), r.branch(), r.points());
                cur = next;
                // Carrying the granted state forward keeps later matching rules from overwriting
                // this award.
                player.setData(ModAttachments.POINTS, next);
            } else {
                cur = cur.withProgress(r.id(), count);
                player.setData(ModAttachments.POINTS, cur);
            }
        }
    }
}
