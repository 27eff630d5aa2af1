/*
 * Handles the pos1 and pos2 commands by storing the player's current block position as a selection
 * corner, keyed by player name. Set, Replace and the other selection commands later read these
 * maps.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sets a selection corner to the block the player stands in, as the golden axe clicks do.
 */
public class Pos {
    public static int pos1(CommandContext<CommandSourceStack> context) {
        return setPos(context, CopyPaste.playerPos1, "Pos1");
    }

    public static int pos2(CommandContext<CommandSourceStack> context) {
        return setPos(context, CopyPaste.playerPos2, "Pos2");
    }

    private static int setPos(CommandContext<CommandSourceStack> context, Map<String, BlockPos> corners, String label) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return 0;
        // blockPosition is the block that holds the player's feet, rounded down from the exact
        // position.
        BlockPos pos = player.blockPosition();
        // The key is the player name, so setting a corner again overwrites the earlier one.
        corners.put(player.getName().getString(), pos);
        player.sendSystemMessage(Component.literal("§f[§bINC§f]: §a" + label + " set to: §e" + pos.toShortString()));
        return 1;
    }
}
