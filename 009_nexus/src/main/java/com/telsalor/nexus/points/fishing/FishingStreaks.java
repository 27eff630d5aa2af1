/*
 * Tracks three per-player fishing streaks (fish, treasure and XP) in a concurrent map keyed by
 * UUID, and draws them as action-bar progress bars. Callers run update once per catch so the
 * counts reflect that catch, then read them through fish, treasure and xp, or display them with
 * show; clear drops a player's entry. A streak restarts at 1 when the gap since its last advance
 * exceeds its window in game ticks; otherwise it grows by one, up to the configured cap.
 */
package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.ProcForce;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class FishingStreaks {
    private FishingStreaks() {}

    /**
     * Immutable snapshot of one player's streaks; a last-tick of -1 marks a streak that has never
     * advanced, which update treats as a reset.
     */
    private record Streak(long lastFish, int fish, long lastTreasure, int treasure, long lastXp, int xp) {
        static Streak empty() { return new Streak(-1, 0, -1, 0, -1, 0); }
    }

    private static final Map<UUID, Streak> DATA = new ConcurrentHashMap<>();

    private static long fishWindow() {
        // The configured seconds are floored at 5 and converted at 20 ticks per second, e.g. 30 s
        // gives 600 ticks; any failure reading the config falls back to 700 ticks.
        try { return Math.max(5, Config.FISH_STREAK_WINDOW_SEC.get()) * 20L; }
        catch (Exception ignored) { return 700; }
    }
    private static long treasureWindow() {
        try { return Math.max(5, Config.TREASURE_STREAK_WINDOW_SEC.get()) * 20L; }
        catch (Exception ignored) { return 4000; }
    }
    // XP streak uses the fish-streak window.
    private static long xpWindow() {
        try { return Math.max(5, Config.FISH_STREAK_WINDOW_SEC.get()) * 20L; }
        catch (Exception ignored) { return 700; }
    }
    private static int streakCap() {
        // Clamps the configured cap into 10..1000, and update never lets a counter exceed it.
        try { return Math.max(10, Math.min(1000, Config.STREAK_CAP.get())); }
        catch (Exception ignored) { return 100; }
    }

    public static void clear(UUID uuid) { DATA.remove(uuid); }

    public static void update(FishContext ctx) {
        long now = ctx.level().getGameTime();
        // A missing entry reads as empty, so a player's first catch starts every streak at 1.
        Streak s = DATA.getOrDefault(ctx.player().getUUID(), Streak.empty());
        int fish = s.fish(), treasure = s.treasure(), xp = s.xp();
        long lastFish = s.lastFish(), lastTreasure = s.lastTreasure(), lastXp = s.lastXp();

        if (ctx.hasFish()) {
            // Example with a 600-tick window: the previous fish came at tick 1000 and this one at
            // 1500, so the gap of 500 stays within the window and a streak of 4 becomes 5; a catch
            // at tick 1700 would instead reset it to 1. A catch without fish leaves both this
            // count and its timestamp unchanged.
            fish = (lastFish < 0 || now - lastFish > fishWindow()) ? 1 : Math.min(streakCap(), fish + 1);
            lastFish = now;
        }
        if (ctx.hasTreasure()) {
            treasure = (lastTreasure < 0 || now - lastTreasure > treasureWindow()) ? 1 : Math.min(streakCap(), treasure + 1);
            lastTreasure = now;
        }
        // XP streak advances on every catch; only the time gap resets it.
        xp = (lastXp < 0 || now - lastXp > xpWindow()) ? 1 : Math.min(streakCap(), xp + 1);
        lastXp = now;

        // The whole record is replaced in one put, so readers see either all six old values or all
        // six new ones.
        DATA.put(ctx.player().getUUID(), new Streak(lastFish, fish, lastTreasure, treasure, lastXp, xp));
    }

    public static int fish(FishContext ctx) { return DATA.getOrDefault(ctx.player().getUUID(), Streak.empty()).fish(); }
    public static int treasure(FishContext ctx) { return DATA.getOrDefault(ctx.player().getUUID(), Streak.empty()).treasure(); }
    public static int xp(FishContext ctx) { return DATA.getOrDefault(ctx.player().getUUID(), Streak.empty()).xp(); }

    public static void show(FishContext ctx) {
        FishingState bonus = ctx.bonus();
        StringBuilder sb = new StringBuilder();
        // The fish and treasure bars appear only when this catch contained that kind of item,
        // while the XP bar shows whenever its streak is positive.
        if (shown(bonus, "fishing_streak_fish") && fish(ctx) > 0 && ctx.hasFish())
            sb.append(bar(fish(ctx)));
        if (shown(bonus, "fishing_streak_treasure") && treasure(ctx) > 0 && ctx.hasTreasure()) {
            if (!sb.isEmpty()) sb.append(" ");
            sb.append(bar(treasure(ctx)));
        }
        if (shown(bonus, "fishing_streak_xp") && xp(ctx) > 0) {
            if (!sb.isEmpty()) sb.append(" ");
            sb.append(bar(xp(ctx)));
        }
        if (sb.isEmpty()) return;
        ServerPlayer player = ctx.player();
        player.sendSystemMessage(Component.literal(sb.toString()), true);
    }

    private static boolean shown(FishingState bonus, String special) {
        return bonus.hasUnlocked(special) || ProcForce.shouldForce(special);
    }

    /**
     * Shows the streak as a percentage clamped to 100 for both the cells and the label; e.g. 25
     * fills round(0.25*12)=3 cells, giving [|||--------- 25%].
     */
    private static String bar(int pct) {
        int cells = 12;
        int full = (int) Math.round(Math.min(100, pct) / 100.0 * cells);
        return "[" + "|".repeat(Math.max(0, full)) + "-".repeat(Math.max(0, cells - full)) + " " + Math.min(100, pct) + "%]";
    }
}
