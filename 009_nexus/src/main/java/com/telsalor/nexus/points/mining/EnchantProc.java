package com.telsalor.nexus.points.mining;

/** {@code mining_enchant}: roll that a break raises one enchantment already on the tool. */
public final class EnchantProc {

    private EnchantProc() {
    }

    public static void apply(ProcContext ctx) {
        if (!ctx.bonus().has("mining_enchant")) return;
        // The boolean from upgradeEnchant is ignored. A fire with nothing left to raise has no
        // effect.
        if (ctx.roll(ctx.bonus().specialPct("mining_enchant"))) {
            MiningUtil.upgradeEnchant(ctx.player(), ctx.tool());
        }
    }
}
