// Stand-in for NeoForge's ConfigCommand: "config showfile <mod> <type>" tells where that config file of a mod is.
package net.neoforged.neoforge.server.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;

public final class ConfigCommand {
    private ConfigCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("config")
                .then(Commands.literal("showfile")
                        .then(Commands.argument("mod", StringArgumentType.word())
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .executes(ConfigCommand::showFile)))));
    }

    private static int showFile(CommandContext<CommandSourceStack> context) {
        String modId = StringArgumentType.getString(context, "mod");
        String typeName = StringArgumentType.getString(context, "type");
        for (ModConfig.Type type : ModConfig.Type.values()) {
            // Here the type argument is matched against each ModConfig.Type's extension() string
            // and the reply is plain literal text, whereas NeoForge's command takes the type as an
            // enum argument and answers with a translatable message holding a clickable link to
            // the file.
            if (!type.extension().equals(typeName)) continue;
            String file = ConfigTracker.INSTANCE.getConfigFileName(modId, type);
            if (file == null) break;
            context.getSource().sendSuccess(() -> Component.literal("Config for " + modId + " of type " + typeName + " found at " + file), true);
            return 1;
        }
        context.getSource().sendFailure(Component.literal("Config for " + modId + " of type " + typeName + " not found"));
        return 0;
    }
}
