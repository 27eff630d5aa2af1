/*
 * Sets the rotation that pastes apply to the player's copied area. It accepts any whole multiple
 * of 90 degrees, negative or beyond 360, and stores the value normalized.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Rotate {
    public static int rotate(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null)
            return 0;
        String playerName = player.getName().getString();
        CopiedArea area = CopyPaste.playerSessions.get(playerName);
        if (area == null) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError: You haven't copied any area yet!"));
            return 0;
        }
        int rotation = IntegerArgumentType.getInteger(context, "degrees");
        // Normalize into [0, 360), also for negative input
        rotation = (rotation % 360 + 360) % 360;
        // Example: -90 normalizes to 270 and 450 to 90, while 45 stays 45 and is rejected here.
        if (rotation % 90 != 0) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError: Rotation must be a multiple of 90 degrees!"));
            return 0;
        }
        // Stored on the shared copied area, which Paste reads for each block, so it also affects a
        // paste already running.
        area.rotation = rotation;
        player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aRotation set to §e" + rotation + " §adegrees"));
        return 1;
    }
}
