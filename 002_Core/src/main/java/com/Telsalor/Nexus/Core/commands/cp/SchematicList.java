/*
 * Lists the .nbt files directly inside the schematics directory as chat entries, each of which
 * runs the load command for its name when clicked. The listing is not recursive, and entries
 * appear in whatever order the directory stream yields. An IOException is reported to the player
 * and returns 0.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;

public class SchematicList {
    public static int list(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null)
            return 0;

        try {
            // A relative path, so it resolves against the server's working directory.
            Path schematicsDir = Path.of("config/infinitynexuscore/schematics");
            if (!Files.exists(schematicsDir)) {
                player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cNo schematics directory found"));
                return 0;
            }

            List<Path> schematics;
            // try-with-resources closes the directory stream, which holds an open handle until it
            // is closed.
            try (Stream<Path> paths = Files.list(schematicsDir)) {
                schematics = paths
                        .filter(Files::isRegularFile)
                        .filter(p -> p.toString().endsWith(".nbt"))
                        .collect(Collectors.toList());
            }

            // An existing directory with no matching files also returns 0.
            if (schematics.isEmpty()) {
                player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cNo schematics found"));
                return 0;
            }

            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aAvailable schematics:"));
            // With three files the entries print ├, ├, └: after index 1, the second to last, first
            // becomes └ for the final entry.
            String first = "├";
            for (Path schematic : schematics) {
                String fileName = schematic.getFileName().toString().replace(".nbt", "");
                // Clicking an entry runs the load command with the bare file name. The click drops
                // one leading slash, as chat does, so "/// load" reaches the "//" command.
                MutableComponent message = Component.literal("§f" + first + "§f[§e§o" + fileName + "§f]")
                        .withStyle((UnaryOperator<Style>) style -> style
                                .withClickEvent(new ClickEvent.RunCommand("/// load " + fileName))
                                .withHoverEvent(new HoverEvent.ShowText(
                                        Component.literal("§aClick to load schematic"))));
                // The connector for the next entry: the last one gets the closing branch
                first = (schematics.indexOf(schematic) == schematics.size() - 2) ? "└" : "├";
                player.sendSystemMessage(message);
            }
            return 1;
        } catch (IOException e) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError listing schematics: "
                    + e.getMessage()));
            return 0;
        }
    }
}
