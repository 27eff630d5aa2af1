/*
 * Turns alchemy activity into skill points. Rules parsed from the config list are cached. onBrew
 * first records the brew in the player's data and then counts it, while onEnchant only counts
 * "enchant/table". Each matching rule bumps its counter, and once the counter reaches the rule's
 * need it resets to 0 and grants points through PointCap.
 */
package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

public final class AlchemyPoints {
    private AlchemyPoints() {
    }

    private static List<PointRules.Rule> cachedRules = List.of();
    private static List<? extends String> cachedSource;
    /**
     * Handed to every parse call and kept across reparses.
     */
    private static final Set<String> warnedBad = new HashSet<>();

    public static List<PointRules.Rule> rules() {
        List<? extends String> src = Config.ALCHEMY_POINTS.get();
        // The config list is compared by reference, and an empty cache always forces a reparse, so
        // a config with no valid rules is parsed on every call.
        if (src != cachedSource || cachedRules.isEmpty()) {
            cachedSource = src;
            cachedRules = PointRules.parse(src, "alchemy", "brew_", warnedBad);
        }
        return cachedRules;
    }

    /** Records a brew and counts it against the rules targeting {@code brewId}. */
    public static void onBrew(ServerPlayer player, String brewId) {
        SkillPoints p = player.getData(ModAttachments.POINTS).withBrew(brewId);
        player.setData(ModAttachments.POINTS, p);
        grant(player, p, brewId);
    }

    public static void onEnchant(ServerPlayer player) {
        grant(player, player.getData(ModAttachments.POINTS), "enchant/table");
    }

    private static void grant(ServerPlayer player, SkillPoints cur, String target) {
        for (PointRules.Rule r : rules()) {
            if (!r.target().equals(target)) continue;
            // For example, with need 3 a counter at 2 becomes 3 and 3 ≥ 3 holds, so the counter
            // resets to 0 and the points are granted.
            int count = cur.progress().getOrDefault(r.id(), 0) + 1;
            if (count >= r.need()) {
                cur = PointCap.grant(player, cur.withProgress(r.id(), 0), r.branch(), r.points());
                // The data is saved after every rule, and the updated cur carries forward, so
                // later matching rules build on it.
                player.setData(ModAttachments.POINTS, cur);
            } else {
                cur = cur.withProgress(r.id(), count);
                player.setData(ModAttachments.POINTS, cur);
            }
        }
    }
}
