package com.telsalor.nexus.points.mining;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.network.chat.Component;

/** {@code mining_repair}: roll that the damaged tool is fully repaired. */
public final class RepairProc {

    private RepairProc() {
    }

    /** Restores the tool and returns true if the proc fires. */
    public static boolean apply(ProcContext ctx) {
        // Undamaged tools skip the roll entirely, so a full tool never uses up a repair proc.
        if (!ctx.tool().isDamaged() || !ctx.bonus().has("mining_repair")) return false;
        if (!ctx.roll(ctx.bonus().specialPct("mining_repair"))) return false;
        ctx.tool().setDamageValue(0);
        ctx.player().sendSystemMessage(Component.translatable("skill.msg.tool_restored"), true);
        BonusFx.pop(ctx.level(), ctx.pos());
        // A true return tells the caller that the tool was fully restored on this break.
        return true;
    }
}
