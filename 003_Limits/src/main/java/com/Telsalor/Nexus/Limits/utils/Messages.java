/*
 * Sends chat and action-bar messages to a player with the configured ModConfigs.prefix in front,
 * and looks up message text in ModConfigs.messages by its leading key.
 */
package com.Telsalor.Nexus.Limits.utils;

import com.Telsalor.Nexus.Limits.config.ModConfigs;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class Messages {
    public static void sendPlayerChatMessage(Player player, Component message) {
        player.sendSystemMessage(Component.literal(ModConfigs.prefix).append(message));
    }

    public static void sendPlayerChatMessage(Player player, String message) {
        player.sendSystemMessage(Component.literal(ModConfigs.prefix).append(message));
    }

    public static void sendPlayerActionbarMessage(Player player, String message) {
        player.sendOverlayMessage(Component.literal(ModConfigs.prefix).append(message));
    }

    public static void sendPlayerActionbarMessage(Player player, Component message) {
        player.sendOverlayMessage(Component.literal(ModConfigs.prefix).append(message));
    }

    /**
     * Returns the rest of the first entry that starts with prefix, with & replaced by §; for
     * example, prefix "deny:" and entry "deny:&cNo" give "§cNo".
     */
    public static String get(String prefix){
        for(String s : ModConfigs.messages) {
            if(s.startsWith(prefix)) {
                return s.substring(prefix.length()).replace("&", "§");
            }
        }

        // Null when no entry matches, so callers must check before sending.
        return null;
    }
}
