package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.points.mining.MiningUtil;

/** Enchantment Augmentation. A proc upgrades the held tool's enchantment via MiningUtil. */
public final class HoeEnchantProc {

    private HoeEnchantProc() {}

    public static void apply(FarmContext ctx) {
        if (!ctx.bonus().has("farming_enchant")) return;
        // Odds come from the skill's specialPct; without the skill no roll happens at all.
        if (ctx.roll(ctx.bonus().specialPct("farming_enchant")))
            MiningUtil.upgradeEnchant(ctx.player(), ctx.tool());
    }
}
