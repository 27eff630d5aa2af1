/*
 * Takes one point of damage off a damaged tool when the player has excavation_mend and the chance
 * roll passes.
 */
package com.telsalor.nexus.points.excavation;

public final class MendProc {
    private MendProc() {
    }

    public static void apply(DigContext ctx) {
        if (!ctx.tool().isDamaged() || !ctx.bonus().has("excavation_mend")) return;
        if (ctx.roll(ctx.bonus().specialPct("excavation_mend"))) {
            ctx.tool().setDamageValue(ctx.tool().getDamageValue() - 1);
        }
    }
}
