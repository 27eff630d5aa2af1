/*
 * Plays ExcavationUtil.swiftFx for the player when they have excavation_speed and the chance roll
 * passes.
 */
package com.telsalor.nexus.points.excavation;

public final class SwiftProc {
    private SwiftProc() {
    }

    public static void apply(DigContext ctx) {
        if (!ctx.bonus().has("excavation_speed")) return;
        if (ctx.roll(ctx.bonus().specialPct("excavation_speed"))) {
            ExcavationUtil.swiftFx(ctx.player());
        }
    }
}
