/*
 * On a treasure catch, rolls a chance proportional to the capped treasure streak and counts each
 * success in the context's XP doubles.
 */
package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.config.Config;

/** Treasure Streak: chance scaling with the treasure streak to double bonus XP. */
public final class TreasureStreakProc {
    private TreasureStreakProc() {}

    public static void apply(FishContext ctx) {
        if (!ctx.hasTreasure() || !ctx.bonus().has("fishing_streak_treasure")) return;
        int cap = 100;
        try { cap = Math.max(10, Math.min(1000, Config.STREAK_CAP.get())); } catch (Exception ignored) {}
        // Example: a streak of 20 at 0.02 per step gives a chance of 0.4; the roll is clamped to
        // 1.0.
        double chance = Math.min(cap, FishingStreaks.treasure(ctx))
                * ctx.bonus().specialPct("fishing_streak_treasure");
        if (ctx.roll(Math.min(1.0, chance))) ctx.xpDoubles++;
    }
}
