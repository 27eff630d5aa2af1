package com.telsalor.nexus.points.exploration;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.ChargeData;
import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.RefundDrops;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Shared helpers for the EXPLORATION branch.
 */
public final class ExplorationUtil {
    private ExplorationUtil() {}

    // ---- Runtime tunables -------------------------------------------------
    // Read live from common-config (Config.EXPLORATION_*); accessors clamp so an
    // out-of-range edit can't break gameplay, and fall back to these constants
    // if the config can't be read.
    public static final int BASE_CAP = 4;
    public static final double BASE_CHANCE = 0.9;
    public static final int BASE_INTERVAL_S = 60;
    public static final int PER_ELEMENT_CAP = 4;
    public static final int RAINBOW_CAP = 4;
    public static final int RAINBOW_NEED_CAP = 24;
    public static final int POINT_MIN_DIST = 30;

    /** Player base element-charge cap, clamped to 1..24. */
    public static int baseCap() {
        // Any exception from the config read falls back to the constant. An in-range value is
        // clamped, e.g. 40 becomes 24.
        try { return Math.max(1, Math.min(24, Config.EXPLORATION_BASE_CAP.get())); }
        catch (Exception e) { return BASE_CAP; }
    }
    /** Passive grant chance, clamped to 0.0..1.0. */
    public static double baseChance() {
        try { return Math.max(0.0, Math.min(1.0, Config.EXPLORATION_BASE_CHANCE.get())); }
        catch (Exception e) { return BASE_CHANCE; }
    }
    /** Base passive grant interval in seconds, clamped to 5..600. */
    public static int baseIntervalSec() {
        try { return Math.max(5, Math.min(600, Config.EXPLORATION_BASE_INTERVAL_SEC.get())); }
        catch (Exception e) { return BASE_INTERVAL_S; }
    }
    /** Min blocks between any two Elemental Points, clamped to 0..200. */
    public static int pointMinDist() {
        try { return Math.max(0, Math.min(200, Config.EXPLORATION_POINT_MIN_DIST.get())); }
        catch (Exception e) { return POINT_MIN_DIST; }
    }

    /** All six elements. */
    public static final List<String> POOL = List.of(
            "water", "earth", "air",
            "fire", "physical", "void");

    /** The four elemental types. */
    public static final List<String> ELEMENTAL = List.of(
            "water", "earth", "air", "fire");

    /** Physical and Void. */
    public static final List<String> DARK = List.of("physical", "void");

    // ---- Per-player tracking ----------------------------------------------
    private static final Map<UUID, Long> LAST_GRANT = new HashMap<>();
    /**
     * These maps are in memory only and keyed by UUID, holding game-time ticks or positions. They
     * empty on clearPlayer or clearAll.
     */
    private static final Map<UUID, Long> VOID_CD = new HashMap<>();
    private static final Map<UUID, Long> IMMUNE_UNTIL = new HashMap<>();
    private static final Map<UUID, BlockPos> LAST_POINT_POS = new HashMap<>();
    /** Chests each player has already scored an opening for — opening the same chest
     * repeatedly isn't allowed to farm charges. */
    private static final Map<UUID, Set<BlockPos>> OPENED_CHESTS = new HashMap<>();

    private static final String FLY_UNTIL_TAG = "skill_rainbow_fly_until";
    private static final String FLY_PREV_TAG = "skill_rainbow_fly_prev";

    // ---- Resolved stats ----------------------------------------------------

    public static int capFor(ServerPlayer player) {
        // The cap is not clamped, and a fractional special is truncated. For example, base 4 plus
        // exploration_cap 20 gives 24, enough for Rainbow fusion.
        return baseCap() + (int) ExplorationState.of(player).specialRaw("exploration_cap");
    }

    public static double chanceFor(ServerPlayer player) {
        // exploration_chance is in percent points, e.g. 0.9 + 15/100 = 1.05, clamped to 1.0.
        double c = baseChance() + ExplorationState.of(player).specialRaw("exploration_chance") / 100.0;
        return Math.min(1.0, Math.max(0.0, c));
    }

    public static long intervalTicks(ServerPlayer player) {
        // The result has a 10 s floor and uses 20 ticks per second. For example, 60 - 20 = 40 s
        // gives 800 ticks, and 60 - 55 gives 10 s, or 200 ticks. A config value of 5 s therefore
        // still yields 10 s.
        int s = baseIntervalSec() - (int) ExplorationState.of(player).specialRaw("exploration_cooldown");
        return Math.max(10, s) * 20L;
    }

    public static double preserveFrac(ServerPlayer player) {
        // exploration_preserve is a percentage, e.g. 25 gives 0.25. The result is not clamped.
        return ExplorationState.of(player).specialRaw("exploration_preserve") / 100.0;
    }

    /** Whether the player gets the free trickle grant. */
    public static boolean hasTrickle(ServerPlayer player) {
        ExplorationState st = ExplorationState.of(player);
        if (st.has("exploration_trickle")) return true;
        // A player with no exploration nodes unlocked gets it by default.
        return ExplorationState.unlockCount(player) == 0;
    }

    public static boolean hasKeystone(ServerPlayer player) {
        return ExplorationState.of(player).has("exploration_keystone");
    }

    // ---- Charge grants -----------------------------------------------------

    /** Elements from {@code pool} that still have room (current count < {@link #PER_ELEMENT_CAP}). */
    public static List<String> roomIn(ServerPlayer player, List<String> pool) {
        ChargeData cur = player.getData(ModAttachments.CHARGES);
        List<String> out = new ArrayList<>();
        for (String e : pool) {
            // The per-element limit is the fixed constant, not a config value.
            if (cur.count(e) < PER_ELEMENT_CAP) out.add(e);
        }
        return out;
    }

    /** Uniform-random element from {@code pool} that has room, or {@code null} if all are full. */
    public static String pickAvailable(ServerPlayer player, List<String> pool, RandomSource rand) {
        List<String> room = roomIn(player, pool);
        if (room.isEmpty()) return null;
        return room.get(rand.nextInt(room.size()));
    }

    /** The element with the fewest charges that still has room, or {@code null}. */
    public static String leastHeld(ServerPlayer player, List<String> pool) {
        ChargeData cur = player.getData(ModAttachments.CHARGES);
        String best = null;
        int bestN = Integer.MAX_VALUE;
        for (String e : pool) {
            int n = cur.count(e);
            // The strict < means ties go to the earlier element in the pool.
            if (n < PER_ELEMENT_CAP && n < bestN) { best = e; bestN = n; }
        }
        return best;
    }

    /**
     * Adds one charge of {@code element}. Normal elements respect the per-element cap and the
     * player cap; Rainbow respects {@link #RAINBOW_CAP}. Returns false when there is no room.
     */
    public static boolean grantOne(ServerPlayer player, String element) {
        ChargeData cur = player.getData(ModAttachments.CHARGES);
        if ("rainbow".equals(element)) {
            // Rainbow charges are limited only by their own cap. They ignore capFor and the normal
            // total.
            if (cur.count("rainbow") >= RAINBOW_CAP) return false;
        } else {
            if (cur.count(element) >= PER_ELEMENT_CAP) return false;
            if (cur.totalNormal() >= capFor(player)) return false;
        }
        player.setData(ModAttachments.CHARGES, cur.withAdd(element, 1));
        return true;
    }

    /**
     * Grants one extra charge: a uniform-random element from {@code pool} that has room,
     * else the least-held element of {@link #POOL}. Returns false when nothing could be granted.
     */
    public static boolean grantExtra(ServerPlayer player, List<String> pool) {
        String pick = pickAvailable(player, pool, player.getRandom());
        // If the requested pool is full, this falls back to the least-held element of all six.
        // grantOne can still refuse that pick when the player cap is reached.
        if (pick == null) pick = leastHeld(player, POOL);
        if (pick != null && grantOne(player, pick)) return true;
        // Nothing could be granted: a rare refund orb drops instead.
        if (player.getRandom().nextDouble() < 0.01) RefundDrops.roll(player, "exploration", player.position());
        return false;
    }

    /** Consumes one charge of {@code element}, honouring the preserve chance. */
    public static boolean consume(ServerPlayer player, String element) {
        ChargeData cur = player.getData(ModAttachments.CHARGES);
        if (cur.count(element) < 1) return false;
        // preserve: chance to keep the charge (never for Rainbow).
        if (!"rainbow".equals(element)) {
            double preserve = preserveFrac(player);
            // A preserved charge still counts as consumed (returns true), so the caller acts as if
            // it was spent.
            if (preserve > 0.0 && player.getRandom().nextDouble() < preserve) return true;
        }
        player.setData(ModAttachments.CHARGES, cur.withAdd(element, -1));
        // Chance the spent charge returns as a refund orb, rolled once by RefundDrops. 0 = off.
        double orbChance = Config.CHARGE_CONSUME_ORB_CHANCE.get();
        if (orbChance > 0.0) {
            RefundDrops.roll(player, "exploration", player.position(), orbChance);
        }
        return true;
    }

    // ---- Rainbow fusion ----------------------------------------------------

    /**
     * Rainbow amalgamation: 4×each of the six elements → 1 Rainbow charge
     * ({@code exploration_rainbow} chance for 2). Requires a cap of at least
     * {@link #RAINBOW_NEED_CAP}. Returns false if the player isn't ready.
     */
    public static boolean tryRainbow(ServerPlayer player) {
        // Readiness is checked before anything is subtracted, so a refusal leaves the charges
        // untouched.
        if (capFor(player) < RAINBOW_NEED_CAP) return false;
        ChargeData cur = player.getData(ModAttachments.CHARGES);
        for (String e : POOL) if (cur.count(e) < PER_ELEMENT_CAP) return false;
        if (cur.count("rainbow") >= RAINBOW_CAP) return false;
        ChargeData next = cur;
        // This removes 4 of each of the 6 elements, 24 charges in all, which matches
        // RAINBOW_NEED_CAP.
        for (String e : POOL) next = next.withAdd(e, -PER_ELEMENT_CAP);
        int gain = 1;
        double dbl = ExplorationState.of(player).specialRaw("exploration_rainbow") / 100.0;
        // The double is rolled only when two more would still fit, e.g. a rainbow count of 2
        // allows a double (2 + 1 < 4) but 3 does not.
        if (dbl > 0.0 && next.count("rainbow") + 1 < RAINBOW_CAP
                && player.getRandom().nextDouble() < dbl) gain = 2;
        // Cap at RAINBOW_CAP so a "double" never overshoots past what can be held.
        gain = Math.min(gain, RAINBOW_CAP - next.count("rainbow"));
        player.setData(ModAttachments.CHARGES, next.withAdd("rainbow", gain));
        return gain > 0;
    }

    // ---- Rainbow cooldowns / runtime ---------------------------------------

    public static boolean voidReady(long now, UUID uuid) {
        // A player with no recorded cooldown is ready.
        return now >= VOID_CD.getOrDefault(uuid, 0L);
    }

    public static void markVoid(long now, UUID uuid) {
        // 1200 ticks is 60 seconds at 20 ticks per second.
        VOID_CD.put(uuid, now + 1200L);
    }

    public static long voidLeft(long now, UUID uuid) {
        // Remaining cooldown in ticks, never negative.
        return Math.max(0L, VOID_CD.getOrDefault(uuid, 0L) - now);
    }

    /** Tick the temporary Rainbow Flight is live until ({@code 0} = none). */
    public static long flyUntil(ServerPlayer player) {
        // Unlike the in-memory maps, this is kept in the player's persistent data, so clearPlayer
        // does not reset it.
        try { return player.getPersistentData().getLongOr(FLY_UNTIL_TAG, 0L); }
        catch (Exception ignored) { return 0L; }
    }

    /** Starts (or ends, if {@code until <= 0}) the Rainbow Flight window. */
    public static void setFly(ServerPlayer player, long until, boolean prevMayfly) {
        try {
            // A non-positive until clears both tags, so the stored previous-flight value resets to
            // false.
            if (until <= 0L) {
                player.getPersistentData().putLong(FLY_UNTIL_TAG, 0L);
                player.getPersistentData().putBoolean(FLY_PREV_TAG, false);
            } else {
                player.getPersistentData().putLong(FLY_UNTIL_TAG, until);
                player.getPersistentData().putBoolean(FLY_PREV_TAG, prevMayfly);
            }
        } catch (Exception ignored) { }
    }

    /** The player's ability-flight permission before Rainbow Flight (to restore on expiry). */
    public static boolean flyPrevMayfly(ServerPlayer player) {
        try { return player.getPersistentData().getBooleanOr(FLY_PREV_TAG, false); }
        catch (Exception ignored) { return false; }
    }

    public static void setImmuneUntil(UUID uuid, long until) {
        // A non-positive until drops the entry instead of storing it.
        if (until <= 0L) IMMUNE_UNTIL.remove(uuid);
        else IMMUNE_UNTIL.put(uuid, until);
    }

    public static boolean immuneActive(long now, UUID uuid) {
        // Strict <, so immunity has ended on tick until itself.
        return now < IMMUNE_UNTIL.getOrDefault(uuid, 0L);
    }

    // ---- Interval tracking (read / mutate) ---------------------------------

    public static long lastGrant(UUID uuid) {
        // 0 when no grant has been recorded for this player.
        return LAST_GRANT.getOrDefault(uuid, 0L);
    }

    public static void markGrant(UUID uuid, long now) {
        LAST_GRANT.put(uuid, now);
    }

    /** Records that the player has now opened the chest at {@code pos}. Returns true when
     * this is the first time (so an opening should score), and false on a repeat open of the
     * same chest. */
    public static boolean markChestOpened(UUID uuid, BlockPos pos) {
        Set<BlockPos> set = OPENED_CHESTS.computeIfAbsent(uuid, k -> new HashSet<>());
        // Once the set passes 2048 entries it is emptied, so chests opened before that can score
        // again.
        if (set.size() > 2048) set.clear(); // safety cap
        // The immutable copy keeps a mutable position from changing after it is hashed into the
        // set.
        return set.add(pos.immutable());
    }

    public static BlockPos lastPointPos(UUID uuid) {
        return LAST_POINT_POS.get(uuid);
    }

    public static void setLastPointPos(UUID uuid, BlockPos pos) {
        LAST_POINT_POS.put(uuid, pos.immutable());
    }

    /** Drops all runtime state for a player. */
    public static void clearPlayer(UUID uuid) {
        // This clears the in-memory maps only; persistent flight tags stay on the player.
        LAST_GRANT.remove(uuid);
        VOID_CD.remove(uuid);
        IMMUNE_UNTIL.remove(uuid);
        LAST_POINT_POS.remove(uuid);
        OPENED_CHESTS.remove(uuid);
    }

    /** Clears all per-player EXPLORATION state. */
    public static void clearAll() {
        LAST_GRANT.clear();
        VOID_CD.clear();
        IMMUNE_UNTIL.clear();
        LAST_POINT_POS.clear();
        OPENED_CHESTS.clear();
    }
}
