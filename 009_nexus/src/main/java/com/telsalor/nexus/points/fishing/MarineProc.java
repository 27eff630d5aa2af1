package com.telsalor.nexus.points.fishing;

import net.minecraft.world.item.ItemStack;

/** Open water only: rolls for a random marine item from the weighted table. */
public final class MarineProc {
    private MarineProc() {}

    public static void apply(FishContext ctx) {
        // Hooks that aren't open-water fishing never roll. An empty table result adds nothing.
        if (!ctx.hook().isOpenWaterFishing()) return;
        if (!ctx.roll(ctx.bonus().specialPct("fishing_marine"))) return;
        ItemStack item = FishingUtil.rollMarine(ctx.player().getRandom());
        if (item.isEmpty()) return;
        ctx.extraSpawns.add(item);
    }
}
