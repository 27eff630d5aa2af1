/*
 * Teleports the calling player to another online player, found by name, and reports the result in
 * chat. It returns 0 without a player or when the target is offline, and 1 on success.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Tpo {
    public static int tpo(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return 0;
        String targetName = StringArgumentType.getString(context, "player");
        // Looks up only players who are currently online, by their exact name.
        ServerPlayer target = context.getSource().getServer().getPlayerList().getPlayerByName(targetName);
        if (target == null) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError: Player §e" + targetName + " §cis not online!"));
            return 0;
        }
        // Also crosses dimensions, and takes the target's facing.
        player.teleportTo(target.level(), target.getX(), target.getY(), target.getZ(), Set.of(), target.getYRot(), target.getXRot(), true);
        player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aTeleported to §e" + target.getName().getString()));
        return 1;
    }
}
