package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.config.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Fish Dupe — streak-scaled duplication. Chance to duplicate the fish caught = streak XP
 * (clamped to the streak cap) multiplied by the per-point chance, capped at 100%.
 */
public final class FishDupeProc {
    private FishDupeProc() {}

    public static void apply(FishContext ctx) {
        if (!ctx.hasFish() || !ctx.bonus().has("fishing_streak_xp")) return;
        int cap = 100;
        // The streak cap is clamped to 10..1000, keeping 100 if the config cannot be read.
        try { cap = Math.max(10, Math.min(1000, Config.STREAK_CAP.get())); } catch (Exception ignored) {}
        // With a streak of 40 and a special of 0.5, the chance is 40 × 0.005 = 0.2, or 20%.
        double chance = Math.min(cap, FishingStreaks.xp(ctx)) * ctx.bonus().specialPct("fishing_streak_xp");
        // Clamped so a long streak cannot push the chance past 100%.
        if (!ctx.roll(Math.min(1.0, chance))) return;
        List<ItemStack> dupes = new ArrayList<>();
        for (ItemStack s : ctx.fish) {
            ItemStack copy = s.copy();
            // One extra item per caught stack, whatever its count.
            copy.setCount(1); // one extra item per caught stack
            dupes.add(copy);
        }
        // The fish pile is left as it is; the dupes spawn as extras.
        ctx.extraSpawns.addAll(dupes);
    }
}
