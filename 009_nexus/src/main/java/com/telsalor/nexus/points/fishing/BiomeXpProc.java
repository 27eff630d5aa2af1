package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.points.BonusFx;

/** Biome Attunement — when fishing a tidal spot with enough water around the hook,
 *  adds one more doubling of the cast's XP. */
public final class BiomeXpProc {
    private BiomeXpProc() {}

    public static void apply(FishContext ctx) {
        if (!ctx.bonus().has("fishing_biome")) return;
        // The tidal test uses the position captured when the context was made. The water test
        // below uses the hook's current block.
        if (!FishingUtil.isTidal(ctx.level(), ctx.pos())) return;
        if (!FishingUtil.hasWater9(ctx.level(), ctx.hook().blockPosition())) return;
        // Each increment adds one more doubling of the cast's XP.
        ctx.xpDoubles++;
        BonusFx.pop(ctx.level(), ctx.pos());
    }
}
