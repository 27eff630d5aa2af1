package com.telsalor.nexus.points.mining;

/** {@code mining_replant}: roll that the broken block's state is deferred for placing back at the same position. */
public final class ReplantProc {

    private ReplantProc() {
    }

    public static void apply(ProcContext ctx) {
        if (!ctx.bonus().has("mining_replant")) return;
        if (ctx.roll(ctx.bonus().specialPct("mining_replant"))) {
            // requireDark is false. The state is placed back only if the position is still air at
            // flush time.
            MiningUtil.defer(ctx.level(), ctx.pos(), ctx.state(), false);
        }
    }
}
