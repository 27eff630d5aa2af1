/*
 * Converts every treasure stack in the catch into bonus XP and marks the catch as taken over.
 */
package com.telsalor.nexus.points.fishing;

import net.minecraft.world.item.ItemStack;

/** Treasure Offering: converts treasure loot into bonus XP (takes over loot). */
public final class TreasureOfferingProc {
    private TreasureOfferingProc() {}

    public static void apply(FishContext ctx) {
        if (!ctx.hasTreasure() || !ctx.bonus().has("fishing_treasure_xp")) return;
        int per = (int) Math.max(0, Math.round(ctx.bonus().specialRaw("fishing_treasure_xp")));
        if (per <= 0) return;
        int count = 0;
        // Each stack counts its size, at least 1; e.g. two single treasures at 5 XP each add 10.
        // The treasure list is then emptied.
        for (ItemStack s : ctx.treasure) count += Math.max(1, s.getCount());
        ctx.treasure.clear();
        ctx.convertXp += count * per;
        ctx.takeover = true;
    }
}
