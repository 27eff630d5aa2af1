package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Instant Maintenance. A damaged hoe has a chance to be fully restored. */
public final class HoeRepairProc {

    private HoeRepairProc() {}

    /** Returns true if it restored the tool. */
    public static boolean apply(FarmContext ctx) {
        // The damage check comes first, so an undamaged hoe never spends a roll.
        if (!ctx.tool().isDamaged() || !ctx.bonus().has("farming_repair"))
            return false;
        if (!ctx.roll(ctx.bonus().specialPct("farming_repair")))
            return false;
        // A full restore: damage goes to 0, not just down one point.
        ctx.tool().setDamageValue(0);
        // The true flag shows the message above the hotbar rather than in chat.
        ctx.player().sendSystemMessage(
                Component.translatable("skill.msg.tool_restored"), true);
        BonusFx.pop(ctx.level(), ctx.pos());
        return true;
    }

    /** Till-path variant with a raw tool and random source; same odds. Returns true if it restored the tool. */
    public static boolean applyTill(ServerPlayer player, ItemStack tool, FarmingState bonus, net.minecraft.util.RandomSource rand) {
        if (!tool.isDamaged() || !bonus.has("farming_repair")) return false;
        // Non-positive odds never restore; otherwise it restores when nextFloat falls below
        // specialPct.
        if (bonus.specialPct("farming_repair") <= 0 || rand.nextFloat() >= bonus.specialPct("farming_repair")) return false;
        tool.setDamageValue(0);
        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("skill.msg.tool_restored"), true);
        // Only the effect needs a ServerLevel; the repair has already happened either way.
        if (player.level() instanceof net.minecraft.server.level.ServerLevel sl) {
            com.telsalor.nexus.points.BonusFx.pop(sl, player.blockPosition());
        }
        return true;
    }
}
