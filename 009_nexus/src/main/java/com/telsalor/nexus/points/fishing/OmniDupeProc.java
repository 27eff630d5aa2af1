/*
 * Rolls the omni-dupe chance on a catch and, if the roll succeeds, queues one extra item for every
 * caught stack of fish, treasure and junk.
 */
package com.telsalor.nexus.points.fishing;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Omni Dupe: roll to duplicate everything caught (one of each extra). */
public final class OmniDupeProc {
    private OmniDupeProc() {}

    public static void apply(FishContext ctx) {
        // An empty catch skips the roll entirely.
        if (ctx.fish.isEmpty() && ctx.treasure.isEmpty() && ctx.junk.isEmpty()) return;
        if (!ctx.roll(ctx.bonus().specialPct("fishing_omni_dupe"))) return;
        List<ItemStack> dupes = new ArrayList<>();
        // Each stack yields exactly one copy whatever its size; e.g. a stack of 3 cod adds a
        // single cod.
        for (ItemStack s : ctx.fish) dupes.add(single(s));
        for (ItemStack s : ctx.treasure) dupes.add(single(s));
        for (ItemStack s : ctx.junk) dupes.add(single(s));
        ctx.extraSpawns.addAll(dupes);
    }

    private static ItemStack single(ItemStack s) {
        ItemStack copy = s.copy();
        copy.setCount(1);
        return copy;
    }
}
