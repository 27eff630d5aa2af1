package com.telsalor.nexus.points.mining;

/**
 * {@code mining_vein:pct} - roll to vein-mine from the broken block.
 */
public final class VeinProc {

    private VeinProc() {}

    public static void apply(ProcContext ctx) {
        if (!ctx.bonus().has("mining_vein")) return;
        // Checked before the roll, so a busy player never starts another vein mine.
        if (MiningUtil.isBusy(ctx.player().getUUID())) return;
        if (!ctx.roll(ctx.bonus().specialPct("mining_vein"))) return;
        MiningUtil.veinMine(ctx.player(), ctx.level(), ctx.pos());
    }
}
