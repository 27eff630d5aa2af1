package com.telsalor.nexus.points.mining;

/** {@code mining_mend}: roll that one point of durability is restored on the damaged tool. */
public final class MendProc {

    private MendProc() {
    }

    public static void apply(ProcContext ctx) {
        // Only damaged tools qualify, so the damage value cannot drop below 0 here.
        if (!ctx.tool().isDamaged() || !ctx.bonus().has("mining_mend")) return;
        if (ctx.roll(ctx.bonus().specialPct("mining_mend"))) {
            ctx.tool().setDamageValue(ctx.tool().getDamageValue() - 1);
        }
    }
}
