package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.RefundDrops;

/** Orb Convert: roll to clear the catch XP and roll refund drops instead. */
public final class OrbConvertProc {
    private OrbConvertProc() {}

    public static void apply(FishContext ctx) {
        if (!ctx.roll(ctx.bonus().specialPct("fishing_orb_convert"))) return;
        // The catch XP is flagged for clearing and the catch marked as taken over. Refund drops
        // roll at the hook position, not the player's.
        ctx.clearXp = true;
        ctx.takeover = true;
        RefundDrops.roll(ctx.player(), "fishing", ctx.hook().position(), 1.0);
        BonusFx.pop(ctx.player());
    }
}
