package com.telsalor.nexus.points.farming;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Hoe Upkeep. A proc on a damaged hoe restores 1 durability. */
public final class HoeUpkeepProc {

    private HoeUpkeepProc() {}

    public static void apply(FarmContext ctx) {
        // isDamaged guarantees damage of at least 1, so the decrement below never goes under 0.
        if (!ctx.tool().isDamaged() || !ctx.bonus().has("farming_upkeep"))
            return;
        if (ctx.roll(ctx.bonus().specialPct("farming_upkeep")))
            ctx.tool().setDamageValue(ctx.tool().getDamageValue() - 1);
    }

    /** Till-path variant with a raw tool and random source. */
    public static void applyTill(ServerPlayer player, ItemStack tool, FarmingState bonus, net.minecraft.util.RandomSource rand) {
        if (!tool.isDamaged() || !bonus.has("farming_upkeep")) return;
        // Restores one point only when the chance is positive and nextFloat falls below it.
        if (bonus.specialPct("farming_upkeep") > 0 && rand.nextFloat() < bonus.specialPct("farming_upkeep")) {
            tool.setDamageValue(tool.getDamageValue() - 1);
        }
    }
}
