package com.telsalor.nexus.points.excavation;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Gem proc — a block break has a chance to drop a random gem.
 */
public final class GemProc {

    private GemProc() {}

    public static void apply(DigContext ctx) {
        if (!ctx.bonus().has("excavation_gem")) return;
        // A forced gem special rolls at 1.0 and always drops.
        if (!ctx.roll(ctx.bonus().specialPct("excavation_gem"))) return;
        // In a dimension whose path contains "nether" this always yields glowstone dust.
        ItemStack gem = ExcavationUtil.rollGem(ctx.level(), ctx.rand());
        if (gem.isEmpty()) return;
        Block.popResource(ctx.level(), ctx.pos(), gem);
        ExcavationUtil.logDrop(ctx.player(), ctx.level(), ctx.pos(), gem);
    }
}
