package com.telsalor.nexus.client;

import com.telsalor.nexus.particle.ChargeParticleOptions;
import com.telsalor.nexus.points.Charges;
import com.telsalor.nexus.points.ModAttachments;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** client-side (purely cosmetic) charge orbit: for every player in the level, draws each charge
 * owned as a small blob orbiting around the head on its own tilted plane. each element has its
 * own tilt amplitude (slope) and tilt direction; the rainbow charge has the largest tilt.
 * runs every other tick. */
@EventBusSubscriber(modid = "infinity_nexus_skill", value = Dist.CLIENT)
public final class ChargeOrbit {
    private ChargeOrbit() {}

    /** settings toggle: whether the orbiting charge orbs are drawn around the player. */
    public static boolean visible = true;

    /** per-element tilt amplitude (blocks) and tilt direction of the orbit plane. */
    private static final Map<String, Double> SLOPES = Map.of(
            "water", 0.15, "earth", 0.22, "air", 0.29, "fire", 0.36,
            "physical", 0.43, "void", 0.50, "rainbow", 0.57);
    /**
     * the sign flips tilt, revolution direction and trail side together.
     */
    private static final Map<String, Double> DIRS = Map.of(
            "water", 1.0, "earth", -1.0, "air", 1.0, "fire", -1.0,
            "physical", 1.0, "void", -1.0, "rainbow", 1.0);
    /** orbit base height relative to the orbit center (blocks). */
    private static final double MID = -0.45;

    /** the arc in front of the player (angle - yaw near +90deg, the facing direction) is fully
     * hidden while the rest stays visible, with a smooth cubic fade in between. */
    private static final double GAP_HALF = Math.PI / 4;
    /**
     * fade width in radians beyond GAP_HALF.
     */
    private static final double FEATHER = 0.35;

    /**
     * slot/slots spreads one element's orbs evenly around the ring.
     */
    private record Orb(float[] rgb, double slope, double dir, double phase, int slot, int slots) {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;
        if (!visible) return; // disabled via settings
        long time = level.getGameTime();
        if (time % 2 != 0) return; // every other tick
        for (AbstractClientPlayer player : level.players()) {
            Map<String, Integer> charges;
            try {
                charges = player.getData(ModAttachments.CHARGES).charges();
            } catch (Exception ignored) {
                continue;
            }
            List<Orb> orbs = new ArrayList<>();
            for (String element : Charges.ELEMENTS) {
                int n = charges.getOrDefault(element, 0);
                float[] rgb = Charges.COLORS.get(element);
                // elements without a color get no orbs at all.
                if (rgb == null) continue;
                double slope = SLOPES.getOrDefault(element, 0.3);
                double dir = DIRS.getOrDefault(element, 1.0);
                double phase = Charges.ELEMENTS.indexOf(element) * 2.399963; // golden-angle per element
                // 28 orbs per player in total; elements earlier in ELEMENTS fill first, and
                // rainbow gets only what is left.
                for (int j = 0; j < n && orbs.size() < 28; j++) {
                    orbs.add(new Orb(rgb, slope, dir, phase, j, n));
                }
            }
            int rainbow = charges.getOrDefault("rainbow", 0);
            float[] rainbowRgb = Charges.COLORS.get("rainbow");
            if (rainbowRgb != null) {
                // rainbow: largest tilt of all.
                double slope = SLOPES.getOrDefault("rainbow", 0.57);
                double dir = DIRS.getOrDefault("rainbow", 1.0);
                // rainbow takes the phase slot after the last regular element.
                double phase = Charges.ELEMENTS.size() * 2.399963;
                for (int j = 0; j < rainbow && orbs.size() < 28; j++) {
                    orbs.add(new Orb(rainbowRgb, slope, dir, phase, j, rainbow));
                }
            }
            if (!orbs.isEmpty()) {
                render(player, level, time, orbs);
            }
        }
    }

    /** height offset of an orb at a ring angle around the vertical axis. as that angle revolves
     * the cos term makes it climb and descend once per lap, so each orb weaves up and down on
     * its own tilted plane. */
    private static double heightOff(double angle, double yawRad, double slope, double dir) {
        // e.g. slope 0.57, dir 1: height swings from -1.02 to +0.12 around the orbit center over
        // one lap.
        return MID + dir * slope * Math.cos(angle - yawRad);
    }

    /** visibility 0..1 by angle relative to the facing direction. 0 inside the hidden front
     * cap, 1 elsewhere, smooth cubic fade in between. */
    private static double visibility(double angle, double yawRad) {
        // Java % keeps the sign, so d starts in (-2pi, 2pi) and is folded into [-pi, pi] below.
        double d = (angle - yawRad - Math.PI / 2) % (2 * Math.PI);
        if (d > Math.PI) d -= 2 * Math.PI;
        else if (d < -Math.PI) d += 2 * Math.PI;
        double ad = Math.abs(d);
        if (ad <= GAP_HALF) return 0;
        if (ad >= GAP_HALF + FEATHER) return 1;
        double t = (ad - GAP_HALF) / FEATHER;
        // smoothstep: t 0.5 -> 0.5, with zero slope at both ends so the fade has no visible edge.
        return t * t * (3 - 2 * t);
    }

    private static void render(AbstractClientPlayer player,
                               ClientLevel level, long time, List<Orb> orbs) {
        // Java remainder can be negative, so offset lies in (-6.28, 6.28); it is fixed per player
        // so players' orbits don't line up.
        double offset = (player.getUUID().getLeastSignificantBits() % 628) / 100.0;
        double px = player.getX();
        // orbit center 1.4 blocks above the feet; radius 0.9 below.
        double py = player.getY() + 1.4;
        double pz = player.getZ();
        double yawRad = Math.toRadians(player.getYRot());
        for (Orb orb : orbs) {
            // revolution driven by time only (never yaw: the orbit does not follow the head) plus
            // slot spread + per-player seed.
            double base = orb.dir() * time * 0.12 + offset + orb.phase()
                    + orb.slot() * Math.PI * 2 / orb.slots();
            // the orb itself + 3 fainter, smaller trailing ghosts behind it.
            tip(level, px, py, pz, base, yawRad, orb);
            // ghosts sit 0.25 rad behind per step against the revolution, scales 0.27, 0.19, 0.11.
            for (int k = 1; k <= 3; k++) {
                trail(level, px, py, pz, base - orb.dir() * k * 0.25, yawRad, orb,
                        0.35f - k * 0.08f, k);
            }
        }
    }

    private static void tip(ClientLevel level, double px, double py, double pz, double angle,
                            double yawRad, Orb orb) {
        try {
            double vis = visibility(angle, yawRad);
            if (vis <= 0) return; // hidden in the front cap
            float[] rgb = orb.rgb();
            // rgb components are expected in 0..1, packed as 0xRRGGBB.
            int color = ((int) (rgb[0] * 255) << 16) | ((int) (rgb[1] * 255) << 8)
                    | (int) (rgb[2] * 255);
            // size grows with visibility as it emerges from the hidden cap.
            level.addParticle(new ChargeParticleOptions(color, (float) (0.10 * vis)),
                    px + Math.cos(angle) * 0.9,
                    py + heightOff(angle, yawRad, orb.slope(), orb.dir()),
                    pz + Math.sin(angle) * 0.9, 0, 0, 0);
        } catch (Exception ignored) {
        }
    }

    /** fading trail point: DustParticle with a custom scale + brightness per step. */
    private static void trail(ClientLevel level, double px, double py, double pz, double angle,
                              double yawRad, Orb orb, float scale, int k) {
        try {
            double vis = visibility(angle, yawRad);
            if (vis <= 0) return;
            float[] rgb = orb.rgb();
            // brightness 0.8, 0.6, 0.4 for k = 1..3; the 0.25 floor only matters for larger k.
            float f = Math.max(0.25f, 1f - k * 0.20f);
            int color = ((int) (rgb[0] * f * 255) << 16) | ((int) (rgb[1] * f * 255) << 8)
                    | (int) (rgb[2] * f * 255);
            // size floor 0.04 keeps fading ghosts from vanishing before visibility reaches 0.
            level.addParticle(
                    new DustParticleOptions(color, (float) Math.max(0.04, scale * vis)),
                    px + Math.cos(angle) * 0.9,
                    py + heightOff(angle, yawRad, orb.slope(), orb.dir()),
                    pz + Math.sin(angle) * 0.9, 0, 0, 0);
        } catch (Exception ignored) {
        }
    }
}
