package com.telsalor.nexus.points.mining;

import net.minecraft.world.level.block.Blocks;

/**
 * {@code mining_torch:pct} - roll to place a torch where the block
 * was broken.
 */
public final class TorchProc {

    private TorchProc() {}

    public static void apply(ProcContext ctx) {
        if (!ctx.bonus().has("mining_torch")) return;
        if (!ctx.roll(ctx.bonus().specialPct("mining_torch"))) return;
        // The torch replaces the broken block at the same position, using its default state.
        MiningUtil.defer(ctx.level(), ctx.pos(), Blocks.TORCH.defaultBlockState(), true);
    }
}
