/*
 * Works in two steps. applyClick opens a molten window for the player through
 * ExcavationUtil.activateMolten. While that window is active, applyBreak drops the smelted result
 * of each block broken by a player with excavation_smelt as an extra item. The window is keyed by
 * the player's UUID in the level.
 */
package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class SmeltProc {
    private SmeltProc() {
    }

    public static void applyClick(ServerPlayer player, ServerLevel level) {
        ExcavationState bonus = ExcavationState.of(player);
        // The raw special value is the window length in seconds, never below 1; a value of 0 still
        // gives 1 second.
        int secs = (int) Math.max(1, bonus.specialRaw("excavation_smelt"));
        long left = ExcavationUtil.activateMolten(level, player.getUUID(), secs);
        // A positive result is shown as the time left in the hammer_cd message; otherwise the
        // molten_on message and pop effect confirm activation.
        if (left > 0) {
            player.sendSystemMessage(Component.translatable("skill.msg.hammer_cd", left), true);
        } else {
            player.sendSystemMessage(Component.translatable("skill.msg.molten_on"), true);
            BonusFx.pop(player);
        }
    }

    public static void applyBreak(DigContext ctx) {
        if (!ctx.bonus().has("excavation_smelt")) return;
        if (!ExcavationUtil.moltenActive(ctx.level(), ctx.player().getUUID())) return;
        // smeltResult is empty for blocks with no smelted form, and then nothing drops.
        ItemStack result = ExcavationUtil.smeltResult(ctx.level(), ctx.state());
        if (!result.isEmpty()) {
            Block.popResource(ctx.level(), ctx.pos(), result);
            ExcavationUtil.logDrop(ctx.player(), ctx.level(), ctx.pos(), result);
        }
    }
}
