package com.telsalor.nexus.points.excavation;

/**
 * Enchant proc — a block break has a chance to raise one enchantment
 * on the tool in hand by a level.
 */
public final class EnchantProc {

    private EnchantProc() {}

    public static void apply(DigContext ctx) {
        if (!ctx.bonus().has("excavation_enchant")) return;
        if (!ctx.roll(ctx.bonus().specialPct("excavation_enchant"))) return;
        // The result is ignored; a tool with no raisable enchantment gets nothing and no message.
        ExcavationUtil.upgradeEnchant(ctx.player(), ctx.tool());
    }
}
