package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.points.ProcForce;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

/** Boat Speed — amplifies the ridden boat's horizontal speed, up to the base cruise
 *  speed times the bonus multiplier. Boats that are stopped or already at the cap are left alone. */
public final class BoatSpeedProc {
    private static final double BASE_CRUISE = 0.5;
    private BoatSpeedProc() {}

    public static void tick(ServerPlayer player, FishingState bonus) {
        AbstractBoat boat = FishingUtil.riddenBoat(player);
        if (boat == null || !bonus.has("fishing_boat_speed")) return;
        double mult = 1.0 + bonus.specialRaw("fishing_boat_speed") / 100.0;
        // A bonus of zero or less gives no boost unless the special is forced.
        if (mult <= 1.0 && !ProcForce.shouldForce("fishing_boat_speed")) return;
        if (ProcForce.isIsolating() && !ProcForce.shouldForce("fishing_boat_speed")) return;
        double cap = BASE_CRUISE * mult;
        Vec3 d = boat.getDeltaMovement();
        double h = Math.hypot(d.x(), d.z());
        // Near-stopped boats below 0.05 and boats at or above the cap are left alone, so this
        // never slows a boat.
        if (h < 0.05 || h >= cap) return;
        // The factor never passes the cap. With mult 1.2, cap 0.6 and h 0.55, f = min(1.2, 1.09) =
        // 1.09, and the new h is 0.6.
        double f = Math.min(mult, cap / h);
        boat.setDeltaMovement(d.x() * f, d.y(), d.z() * f);
    }
}
