/*
 * each client tick while the local player steers a boat, scales the boat's horizontal velocity up
 * toward a raised cruise cap. the bonus percent is the sum of every "special" fishing_boat_speed
 * effect on the player's unlocked nodes, which refreshCache stores in the shared cache fields and
 * recomputes only when the unlock list changes. under /force with no unlocked node carrying the
 * effect, FORCE_DEFAULT is used instead.
 */
package com.telsalor.nexus.client;

import com.telsalor.nexus.points.ModAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** unlock "fishing_boat_speed": client-side boat engine. each bonus point raises the cruise cap
 * by a percent; scales the boat's own velocity while it's being steered by the local player. */
@EventBusSubscriber(modid = "infinity_nexus_skill", value = Dist.CLIENT)
public final class BoatSpeedClient {
    private BoatSpeedClient() {}

    /** base cruise cap in blocks/tick, multiplied by the bonus. */
    private static final double BASE_CRUISE = 0.5;
    /** percent bonus used under /force when no unlocked node carries the effect. */
    private static final double FORCE_DEFAULT = 20.0;
    private static final String KEY = "fishing_boat_speed";

    /**
     * unlock keys seen on the last refresh; compared with List.equals, so a reorder also triggers
     * a recompute.
     */
    private static List<String> lastKeys = List.of();
    private static double cachedSum = 0;
    private static boolean cachedHas = false;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.player.isSpectator()) return;
        if (!(mc.player.getVehicle() instanceof AbstractBoat boat)) return;
        if (boat.getControllingPassenger() != mc.player) return;
        refreshCache(mc);
        boolean forced = ClientForce.shouldForce(KEY);
        // e.g. sum 20: mult 1.2, cap 0.6. at speed 0.4, f = min(1.2, 1.5) = 1.2 gives 0.48; at
        // 0.55, f = min(1.2, 0.6/0.55) lands exactly on 0.6.
        double raw = (forced && !cachedHas) ? FORCE_DEFAULT : cachedSum;
        double mult = 1.0 + raw / 100.0;
        if (mult <= 1.0 && !forced) return;
        // an isolating /force list that doesn't name this key turns the boost off.
        if (ClientForce.isIsolating() && !forced) return;
        double cap = BASE_CRUISE * mult;
        Vec3 d = boat.getDeltaMovement();
        double h = Math.hypot(d.x(), d.z());
        // near-still boats aren't pushed, and boats at or above the cap are left alone.
        if (h < 0.05 || h >= cap) return;
        double f = Math.min(mult, cap / h);
        // vertical velocity is kept as is.
        boat.setDeltaMovement(d.x() * f, d.y(), d.z() * f);
    }

    private static void refreshCache(Minecraft mc) {
        List<String> keys;
        try {
            keys = new ArrayList<>(mc.player.getData(ModAttachments.UNLOCKS).keys());
        } catch (Exception ignored) {
            return;
        }
        if (keys.equals(lastKeys)) return;
        // updated before the tree loads, so a failed load leaves the sum at 0 until the keys
        // change.
        lastKeys = List.copyOf(keys);
        cachedSum = 0;
        cachedHas = false;
        SkillTreeData tree;
        try {
            tree = SkillTreeData.load(mc.getResourceManager());
        } catch (Exception ignored) {
            return;
        }
        if (tree == null) return;
        for (String key : keys) {
            SkillTreeData.Node node = tree.nodeByKey(key);
            if (node == null || node.effects == null) continue;
            for (SkillTreeData.Effect ef : node.effects) {
                if (ef == null) continue;
                if (!"special".equals(ef.type) || !KEY.equals(ef.key)) continue;
                cachedHas = true;
                cachedSum += ef.value;
            }
        }
    }
}
