/*
 * Keeps an insertion-ordered map from "branch:stat" ids to StatDef entries, filled by a static
 * block, and turns stat values into display text. get, isPercent and all only read the map. format
 * looks up the def, renders the number with fmtNum, adds "%" only for percent stats, and then
 * appends the translated label. An id without a def still formats, as the raw id followed by the
 * value.
 */
package com.telsalor.nexus.points;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * Registry of the bonus stat ids: for each "branch:stat" id, its label and
 * description translation keys and whether it is a percentage.
 */
public final class BonusStats {
    /**
     * Static access only.
     */
    private BonusStats() {
    }

    /** {@code labelKey} reads as "+5% <label>"; {@code howKey} describes the stat. */
    public record StatDef(String labelKey, boolean percent, String howKey) {}

    /**
     * A LinkedHashMap keeps the order of the def calls below, so all() iterates in that order, and
     * redefining an id keeps its original position.
     */
    private static final Map<String, StatDef> DEFS = new LinkedHashMap<>();

    static {
        // The third argument is the percent flag. The flat stats are combat extra_damage, fishing
        // lure_bonus and luck_bonus, chop axe_damage and attack_speed, and exploration luck_bonus,
        // and they format without a % sign.
        def("combat:extra_damage", "skill.stat.combat_extra_damage", false, "skill.stat.combat_extra_damage.how");
        def("combat:damage_mult", "skill.stat.combat_damage_mult", true, "skill.stat.combat_damage_mult.how");
        def("combat:crit_chance", "skill.stat.combat_crit_chance", true, "skill.stat.combat_crit_chance.how");
        def("combat:crit_mult", "skill.stat.combat_crit_mult", true, "skill.stat.combat_crit_mult.how");
        def("combat:xp_mult", "skill.stat.combat_xp_mult", true, "skill.stat.combat_xp_mult.how");
        def("combat:loot_mult", "skill.stat.combat_loot_mult", true, "skill.stat.combat_loot_mult.how");
        def("combat:loot_chance", "skill.stat.combat_loot_chance", true, "skill.stat.combat_loot_chance.how");

        def("mining:speed_mult", "skill.stat.mining_speed_mult", true, "skill.stat.mining_speed_mult.how");
        def("mining:loot_mult", "skill.stat.mining_loot_mult", true, "skill.stat.mining_loot_mult.how");
        def("mining:loot_chance", "skill.stat.mining_loot_chance", true, "skill.stat.mining_loot_chance.how");
        def("mining:xp_mult", "skill.stat.mining_xp_mult", true, "skill.stat.mining_xp_mult.how");
        def("mining:fire_mult", "skill.stat.mining_fire_mult", true, "skill.stat.mining_fire_mult.how");
        def("mining:orb_bonus", "skill.stat.mining_orb_bonus", true, "skill.stat.mining_orb_bonus.how");

        def("farming:loot_mult", "skill.stat.farming_loot_mult", true, "skill.stat.farming_loot_mult.how");
        def("farming:loot_chance", "skill.stat.farming_loot_chance", true, "skill.stat.farming_loot_chance.how");
        def("farming:orb_bonus", "skill.stat.farming_orb_bonus", true, "skill.stat.farming_orb_bonus.how");
        def("farming:fert_chance", "skill.stat.farming_fert_chance", true, "skill.stat.farming_fert_chance.how");

        def("fishing:lure_bonus", "skill.stat.fishing_lure_bonus", false, "skill.stat.fishing_lure_bonus.how");
        def("fishing:luck_bonus", "skill.stat.fishing_luck_bonus", false, "skill.stat.fishing_luck_bonus.how");
        def("fishing:xp_mult", "skill.stat.fishing_xp_mult", true, "skill.stat.fishing_xp_mult.how");
        def("fishing:orb_bonus", "skill.stat.fishing_orb_bonus", true, "skill.stat.fishing_orb_bonus.how");

        def("excavation:speed_mult", "skill.stat.excavation_speed_mult", true, "skill.stat.excavation_speed_mult.how");
        def("excavation:orb_bonus", "skill.stat.excavation_orb_bonus", true, "skill.stat.excavation_orb_bonus.how");

        def("chop:axe_damage", "skill.stat.chop_axe_damage", false, "skill.stat.chop_axe_damage.how");
        def("chop:crit_chance", "skill.stat.chop_crit_chance", true, "skill.stat.chop_crit_chance.how");
        def("chop:crit_damage", "skill.stat.chop_crit_damage", true, "skill.stat.chop_crit_damage.how");
        def("chop:attack_speed", "skill.stat.chop_attack_speed", false, "skill.stat.chop_attack_speed.how");

        def("alchemy:duration_mult", "skill.stat.alchemy_duration_mult", true, "skill.stat.alchemy_duration_mult.how");

        def("exploration:luck_bonus", "skill.stat.exploration_luck_bonus", false, "skill.stat.exploration_luck_bonus.how");
        def("exploration:orb_bonus", "skill.stat.exploration_orb_bonus", true, "skill.stat.exploration_orb_bonus.how");
    }

    public static void def(String stat, String labelKey, boolean percent, String howKey) {
        // A repeated stat id replaces the earlier def.
        DEFS.put(stat, new StatDef(labelKey, percent, howKey));
    }

    /** The def for a "branch:stat" id, or null when it has none. */
    public static StatDef get(String stat) {
        // Returns null for unknown ids, so callers must check before reading fields.
        return DEFS.get(stat);
    }

    /** Whether a stat grants a percentage (false = a flat point bonus). */
    public static boolean isPercent(String stat) {
        StatDef d = DEFS.get(stat);
        // An unknown id reports false, so it is treated as a flat bonus.
        return d != null && d.percent();
    }

    /** Unmodifiable view of every defined stat id. */
    public static Map<String, StatDef> all() {
        // This view is backed by DEFS, so it reflects later def calls, but it rejects writes.
        return Collections.unmodifiableMap(DEFS);
    }

    /** Resolves a translation key to its text. */
    public static String text(String key) {
        // The key is translated at call time, so the result depends on the language loaded where
        // this runs.
        return Component.translatable(key).getString();
    }

    /** Formats a stat as "+5% <label>"; an id without a def falls back to the raw id and value. */
    public static String format(String stat, double value) {
        StatDef d = DEFS.get(stat);
        // For example, "x:y" with 2.5 gives "x:y 2.5", without a plus sign or label.
        if (d == null) return stat + " " + value;
        // For example, "combat:crit_chance" with 5.0 gives "+5% " followed by the translated
        // label, while a flat stat gets a plain space instead of "% ".
        return "+" + fmtNum(value) + (d.percent() ? "% " : " ") + text(d.labelKey());
    }

    /** Compact number without the float dust: 5.0 → "5", 2.25 → "2.25". */
    public static String fmtNum(double v) {
        // Locale.ROOT forces "." as the decimal separator, which the trimming below relies on, and
        // values round to two places first.
        String s = String.format(Locale.ROOT, "%.2f", v);
        while (s.contains(".") && s.endsWith("0")) s = s.substring(0, s.length() - 1);
        // After trailing zeros are stripped, 2.50 becomes "2.5" and 5.00 becomes "5.", which this
        // step turns into "5". A tiny negative such as -0.001 ends as "-0".
        if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        return s;
    }
}
