package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.points.CombatBonus;
import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.ProcForce;
import com.telsalor.nexus.points.ServerTree;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * A player's fishing bonuses: summed raw stats and owned fishing specials. Specials forced
 * through {@link ProcForce} count as owned; while isolating, only forced specials count.
 */
public record FishingState(Map<String, Double> raw, Map<String, Double> specials) {
    /**
     * Magnitudes used only when a special is forced but not owned.
     */
    private static final Map<String, Double> FORCE_DEFAULTS = Map.of(
        "fishing_boat_lure", 1.0,    // one lure level
        "fishing_boat_luck", 1.0,
        "fishing_boat_speed", 20.0,  // +20% cruise (0.5 → 0.6)
        "fishing_fish_xp", 3.0,      // 3 XP per fish
        "fishing_treasure_xp", 11.0  // 11 XP per treasure
    );

    public static FishingState of(ServerPlayer player) {
        var tree = ServerTree.get(player.level().getServer());
        var keys = player.getData(ModAttachments.UNLOCKS).keys();
        var raw = CombatBonus.sumRaw(tree, keys);
        var specials = new HashMap<String, Double>();
        for (String key : keys) {
            var node = tree.nodeByKey(key);
            // Nodes with no effects are skipped.
            if (node == null || node.effects == null) continue;
            for (var ef : node.effects) {
                if (ef != null && "special".equals(ef.type)
                    && ef.key != null && ef.key.startsWith("fishing_")) {
                    // The same special on several unlocked nodes sums, so 5 and 10 give 15.
                    specials.merge(ef.key, ef.value, Double::sum);
                }
            }
        }
        return new FishingState(raw, specials);
    }

    public boolean isEmpty() { return raw.isEmpty() && specials.isEmpty(); }

    /**
     * Percent to fraction, so a stat of 25 gives 0.25; a missing stat gives 0.
     */
    public double pct(String stat) { return raw.getOrDefault(stat, 0.0) / 100.0; }

    /** Fractional lure levels (Lure Attunement). */
    public double lureLevels() { return raw.getOrDefault("fishing:lure_bonus", 0.0); }
    /** Fractional luck levels (Treasure Sense). */
    public double luckLevels() { return raw.getOrDefault("fishing:luck_bonus", 0.0); }

    /** Owned special OR force toggle (only the toggle while isolating). */
    public boolean has(String special) {
        // While isolating, ownership is ignored and only the force toggle decides.
        if (ProcForce.isIsolating()) return ProcForce.shouldForce(special);
        if (ProcForce.shouldForce(special)) return true;
        return specials.containsKey(special);
    }

    /** STRICT: this special is actually owned, regardless of the force toggle. */
    public boolean hasUnlocked(String special) {
        // Ignores both isolating and the force toggle.
        return specials.containsKey(special);
    }

    /** Chance: the owned value as a fraction; forced specials give 100%. */
    public double specialPct(String special) {
        // A forced special gives 1.0, so any roll that uses it always succeeds.
        if (ProcForce.isIsolating()) return ProcForce.shouldForce(special) ? 1.0 : 0.0;
        if (ProcForce.shouldForce(special)) return 1.0;
        // An owned value of 15 gives 0.15; a special that is not owned gives 0.
        return specials.getOrDefault(special, 0.0) / 100.0;
    }

    /** Magnitude: the owned value, or the force default when forced but not owned, else 0. */
    public double specialRaw(String special) {
        // When a special is both forced and owned, the owned value wins over the default.
        if (ProcForce.shouldForce(special) && !specials.containsKey(special)) {
            return FORCE_DEFAULTS.getOrDefault(special, 0.0);
        }
        return specials.getOrDefault(special, 0.0);
    }
}
