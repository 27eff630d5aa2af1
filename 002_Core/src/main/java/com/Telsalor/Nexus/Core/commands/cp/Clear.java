/*
 * Removes a player's stored copy/paste state. Plain clear drops the clipboard and both selection
 * corners, while clear history drops only the undo history deque; each sends a confirmation
 * message.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Clear {
    public static int clear(CommandContext<CommandSourceStack> context) {
        return Execute(context, false);
    }
    public static int history(CommandContext<CommandSourceStack> context) {
        return Execute(context, true);
    }
    /**
     * Both branches return 1 and send the confirmation even when the player had nothing stored,
     * since Map.remove on a missing key does nothing. A non-player source returns 0 before any map
     * is touched.
     */
    private static int Execute(CommandContext<CommandSourceStack> context, boolean clearHistory) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return 0;
        String playerName = player.getName().getString();
        if (clearHistory) {
            CopyPaste.playerHistory.remove(playerName);
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aCleared all your §eundo history §adata"));
            return 1;
        } else {
            CopyPaste.playerSessions.remove(playerName);
            CopyPaste.playerPos1.remove(playerName);
            CopyPaste.playerPos2.remove(playerName);
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aCleared all your §ecopy/paste §adata"));
            return 1;
        }
    }
}
