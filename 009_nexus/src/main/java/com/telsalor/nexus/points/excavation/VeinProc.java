/*
 * applyClick runs ExcavationUtil.veinDig from the clicked position, with a limit from the tool's
 * veinCap. It does this only for players with excavation_vein who are not marked busy. applyBreak
 * does nothing.
 */
package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.network.chat.Component;

public final class VeinProc {
    private VeinProc() {
    }

    public static void applyClick(DigContext ctx) {
        if (!ctx.bonus().has("excavation_vein")) return;
        if (ExcavationUtil.isBusy(ctx.player().getUUID())) return;
        int cap = ExcavationUtil.veinCap(ctx.tool());
        int done = ExcavationUtil.veinDig(ctx.player(), ctx.level(), ctx.pos(), cap);
        // A count of 0 or 1 gives no message or fanfare.
        if (done > 1) {
            ctx.player().sendSystemMessage(Component.translatable("skill.msg.vein_shaped", done), true);
            BonusFx.fanfare(ctx.player());
        }
    }

    public static void applyBreak(DigContext ctx) {
    }
}
