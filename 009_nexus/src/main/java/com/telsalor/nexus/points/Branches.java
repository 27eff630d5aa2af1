package com.telsalor.nexus.points;

import com.telsalor.nexus.client.SkillTreeData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * The skill branches: their display label, accent colour, the key prefix that
 * node keys are grouped under, and the hint translation key. General is the
 * fallback for nodes that match no other branch.
 */
public final class Branches {

    /**
     * keyPrefix is matched with startsWith against node keys. General's prefix is empty, and
     * ofNode skips empty prefixes so General never wins by prefix.
     */
    public record Def(String id, String label, int accent, String keyPrefix, String hintKey) {}

    public static final Def COMBAT    = new Def("combat",    "Combat",    0xFFF1CC68, "combat_",    "skill.branch_hint.combat");
    public static final Def MINING    = new Def("mining",    "Mining",    0xFF6FD3E7, "mining_",    "skill.branch_hint.mining");
    public static final Def EXCAVATION = new Def("excavation","Excavation", 0xFFC08A5A, "excavation_", "skill.branch_hint.general");
    public static final Def FARMING   = new Def("farming",   "Farming",   0xFF8FD07A, "farming_",   "skill.branch_hint.general");
    public static final Def FISHING   = new Def("fishing",   "Fishing",   0xFF5AA9E6, "fishing_",   "skill.branch_hint.fishing");
    public static final Def EXPLORATION = new Def("exploration","Exploration",0xFFB48CE8, "exploration_","skill.branch_hint.general");
    public static final Def ALCHEMY   = new Def("alchemy",   "Alchemy",   0xFFE87EC1, "alchemy_",   "skill.branch_hint.alchemy");
    public static final Def CHOP      = new Def("chop",      "Woodcutting",0xFF9C7B4F, "chop_",      "skill.branch_hint.chop");
    public static final Def GENERAL   = new Def("general",   "General",   0xFF8A99AD, "",           "skill.branch_hint.general");

    /**
     * The live branch list. Seeded with the eight built-ins; further branches
     * plug in through {@link #register}. General is not part of this list.
     */
    private static final java.util.List<Def> ALL = new java.util.ArrayList<>(java.util.List.of(
            COMBAT, MINING, EXCAVATION, FARMING, FISHING, EXPLORATION, ALCHEMY, CHOP));

    private Branches() {}

    /** Register an additional branch so it appears in {@link #all()}. */
    public static void register(Def def) { ALL.add(def); }

    /** All registered branches in registration order. */
    public static java.util.List<Def> all() { return java.util.List.copyOf(ALL); }

    /** Look up a def by id (General included), or null if unknown. */
    public static Def byId(String id) {
        // General is not in ALL, so it is checked separately after the registered branches.
        for (Def d : ALL) if (d.id().equals(id)) return d;
        return GENERAL.id().equals(id) ? GENERAL : null;
    }

    /**
     * The translation key for a branch's display name —
     * {@code skill.branch.<id>}. A null id falls back to the General lang key.
     */
    public static String langKey(String id) {
        // Unknown ids still get a key; only null is mapped, to skill.branch.general.
        return "skill.branch." + (id == null ? "general" : id);
    }

    /** Translated branch name. Unknown ids pass through verbatim. */
    public static Component name(String id) {
        // Unknown ids are shown as a literal rather than as an untranslated key; a null id shows
        // "?".
        return byId(id) == null
                ? Component.literal(id == null ? "?" : id)
                : Component.translatable(langKey(id));
    }

    /** The translated hint for a branch; unknown ids use General's hint. */
    public static Component hint(String id) {
        Def d = byId(id);
        String key = d != null ? d.hintKey() : GENERAL.hintKey();
        return Component.translatable(key);
    }

    /**
     * Which branch a node belongs to. An explicit {@code branch} id wins;
     * nodes without a known one fall back to the key-prefix match, and
     * finally to General.
     */
    public static Def ofNode(SkillTreeData.Node n) {
        if (n == null) return GENERAL;
        if (n.branch != null && !n.branch.isBlank()) {
            // The id is trimmed before lookup. An unrecognised explicit branch falls through to
            // prefix matching, not straight to General.
            Def d = byId(n.branch.trim());
            if (d != null) return d;
        }
        if (n.key != null) {
            for (Def d : ALL) {
                // The first registered branch whose prefix matches wins, so registration order
                // decides overlapping prefixes.
                if (!d.keyPrefix().isEmpty() && n.key.startsWith(d.keyPrefix())) return d;
            }
        }
        return GENERAL;
    }

    /**
     * The branches a tree actually occupies: every registered branch with at
     * least one node carrying effects, in registration order, followed by
     * General when it has such nodes too.
     */
    public static java.util.List<Def> presentIn(SkillTreeData tree) {
        java.util.List<Def> out = new java.util.ArrayList<>();
        // Registered branches first, in registration order.
        for (Def d : ALL) {
            // Each hasEffects call runs ofNode over every node, so this costs branches × nodes.
            if (hasEffects(tree, d)) out.add(d);
        }
        if (hasEffects(tree, GENERAL)) out.add(GENERAL);
        return out;
    }

    private static boolean hasEffects(SkillTreeData tree, Def d) {
        for (SkillTreeData.Node n : tree.nodes) {
            // A node with no effects does not make its branch present.
            if (ofNode(n).id().equals(d.id()))
                if (n.effects != null && !n.effects.isEmpty()) return true;
        }
        return false;
    }
}
