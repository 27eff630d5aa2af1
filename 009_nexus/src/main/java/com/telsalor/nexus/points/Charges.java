package com.telsalor.nexus.points;

import com.telsalor.nexus.points.exploration.ExplorationUtil;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * Static helpers over the CHARGES attachment. Every write replaces the whole ChargeData.
 */
public final class Charges {
    private Charges() {}

    /** The six elemental charges. */
    public static final List<String> ELEMENTS = List.of("water", "earth", "air", "fire", "physical", "void");
    /** Rainbow charges — not counted against the cap (see {@link ChargeData#totalNormal}). */
    public static final String RAINBOW = "rainbow";

    /** Tint per element — RGB 0..1. */
    public static final Map<String, float[]> COLORS = Map.of(
            "void", new float[] {0.45f, 0.15f, 0.85f},
            "water", new float[] {0.20f, 0.50f, 1.00f},
            "earth", new float[] {0.30f, 0.80f, 0.30f},
            "air", new float[] {0.85f, 0.95f, 1.00f},
            "fire", new float[] {1.00f, 0.45f, 0.10f},
            "physical", new float[] {0.75f, 0.70f, 0.65f},
            "rainbow", new float[] {1.00f, 0.85f, 0.20f});

    public static int maxFor(ServerPlayer player) { return ExplorationUtil.capFor(player); }

    /** Add one charge of a randomly-chosen element, gated by the exploration
     * trickle check and the cap. Candidates come from
     * {@link com.telsalor.nexus.points.exploration.ExplorationUtil#pickAvailable}.
     * Returns true when a charge was actually granted. */
    public static boolean addRandom(ServerPlayer player) {
        if (!ExplorationUtil.hasTrickle(player)) return false;
        ChargeData cur = player.getData(ModAttachments.CHARGES);
        // Only non-rainbow charges count toward the cap.
        if (cur.totalNormal() >= ExplorationUtil.capFor(player)) return false; // cap reached
        String element = ExplorationUtil.pickAvailable(player, ELEMENTS, player.getRandom());
        if (element == null) return false; // no eligible element
        // The chime plays only after grantOne reports success.
        if (!ExplorationUtil.grantOne(player, element)) return false;
        BonusFx.chime(player); // success cue
        return true;
    }

    /** Remove {@code n} charges of {@code element}; returns true if the player had
     * enough and they were taken. */
    public static boolean take(ServerPlayer player, String element, int n) {
        ChargeData cur = player.getData(ModAttachments.CHARGES);
        // Zero or negative n is rejected, so take can never add charges.
        if (n <= 0 || cur.count(element) < n) return false;
        // Reaching zero drops the element's entry entirely.
        player.setData(ModAttachments.CHARGES, cur.withAdd(element, -n));
        return true;
    }

    public static int count(ServerPlayer player, String element) {
        return player.getData(ModAttachments.CHARGES).count(element);
    }

    public static int total(ServerPlayer player) { return player.getData(ModAttachments.CHARGES).total(); }
}
