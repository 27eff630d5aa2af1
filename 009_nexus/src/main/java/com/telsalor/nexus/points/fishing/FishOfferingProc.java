package com.telsalor.nexus.points.fishing;

import net.minecraft.world.item.ItemStack;

/**
 * Fish → XP — each caught fish converts to the proc's XP-per-fish amount (summed over all
 * fish stacks, counting at least one per stack) and the fish are removed from the catch.
 */
public final class FishOfferingProc {
    private FishOfferingProc() {}

    public static void apply(FishContext ctx) {
        if (!ctx.hasFish() || !ctx.bonus().has("fishing_fish_xp")) return;
        // Rounded and floored at 0, so 3.6 gives 4 XP per fish and a negative value gives none.
        int per = (int) Math.max(0L, Math.round(ctx.bonus().specialRaw("fishing_fish_xp")));
        if (per <= 0) return;
        int count = 0;
        // A stack with a count of 0 still counts as one fish. Stacks of 3 and 1 at 3 XP each give
        // 12 XP.
        for (ItemStack s : ctx.fish) count += Math.max(1, s.getCount());
        // Cleared so the converted fish do not also spawn as items.
        ctx.fish.clear();
        ctx.convertXp += count * per;
        ctx.takeover = true; // the fish were converted into XP
    }
}
