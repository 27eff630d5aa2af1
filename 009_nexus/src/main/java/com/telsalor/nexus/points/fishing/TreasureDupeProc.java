/*
 * On open-water catches with treasure, rolls a chance that the fish streak raises, and on success
 * queues one extra copy of the first treasure stack.
 */
package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.config.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Treasure Dupe: open water only; the fish streak raises the chance. */
public final class TreasureDupeProc {
    private TreasureDupeProc() {}

    public static void apply(FishContext ctx) {
        if (!ctx.hasTreasure() || !ctx.hook().isOpenWaterFishing()) return;
        double chance = ctx.bonus().specialPct("fishing_treasure_dupe");
        if (ctx.bonus().has("fishing_streak_fish")) {
            int cap = 100;
            try { cap = Math.max(10, Math.min(1000, Config.STREAK_CAP.get())); } catch (Exception ignored) {}
            // The bonus grows linearly with the capped fish streak; e.g. a base of 0.05 plus a
            // streak of 10 at 0.01 each gives 0.15, and the roll is clamped to 1.0.
            chance += Math.min(cap, FishingStreaks.fish(ctx)) * ctx.bonus().specialPct("fishing_streak_fish");
        }
        if (!ctx.roll(Math.min(1.0, chance))) return;

        List<ItemStack> dupes = new ArrayList<>();
        for (ItemStack t : ctx.treasure) {
            ItemStack copy = t.copy();
            copy.setCount(1);
            dupes.add(copy);
            break; // only the first treasure piece is doubled
        }
        ctx.extraSpawns.addAll(dupes);
    }
}
