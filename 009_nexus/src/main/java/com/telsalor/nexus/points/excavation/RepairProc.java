/*
 * Resets a damaged tool's damage to 0 when the player has excavation_repair and the chance roll
 * passes. It returns true only when that reset happened.
 */
package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.network.chat.Component;

public final class RepairProc {
    private RepairProc() {
    }

    public static boolean apply(DigContext ctx) {
        if (!ctx.tool().isDamaged() || !ctx.bonus().has("excavation_repair")) return false;
        if (ctx.roll(ctx.bonus().specialPct("excavation_repair"))) {
            ctx.tool().setDamageValue(0);
            // The true flag puts the restore message in the action bar, not chat.
            ctx.player().sendSystemMessage(Component.translatable("skill.msg.tool_restored"), true);
            BonusFx.pop(ctx.player());
            return true;
        }
        return false;
    }
}
