/*
 * Registers a "structure" command tree, allowed only for sources with gamemaster permission, with
 * subcommands for player progression, material unlocks, material listing and reloading. Each
 * progression or material handler resolves the target player, loads that player's
 * PlayerProgression through ProgressionHandler, changes it and saves it. Most handlers then push
 * structure data to the client through StructureSyncUtils, but material unlocking saves without a
 * resync. Handlers return 1 on success and 0 on failure, and those wrapped in try/catch log the
 * exception and send its message to the sender. Free-text arguments pass through unquote first, so
 * quoted input matches stored names.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.commands;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.PlayerProgression;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.ProgressionHandler;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureSyncUtils;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public class Structures {

    public Structures(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root literal, so it guards every subcommand below it.
        dispatcher.register(Commands.literal("structure")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))

                .then(Commands.literal("progression")
                        .then(Commands.literal("unlock")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("structureId", StringArgumentType.greedyString())
                                                .suggests((context, builder) -> {
                                                    StructureLoader.getServerStructures().forEach(s ->
                                                            builder.suggest(s.getName()));
                                                    return builder.buildFuture();
                                                })
                                                .executes(this::unlockStructure))))

                        .then(Commands.literal("setTier")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("tier", IntegerArgumentType.integer(0, 10))
                                                .executes(this::setTier))))

                        .then(Commands.literal("completeSubtier")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("subtier", StringArgumentType.greedyString())
                                                .executes(this::completeSubtier))))

                        .then(Commands.literal("sync")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(this::syncProgression))))

                .then(Commands.literal("material")
                        .then(Commands.literal("unlock")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("materialName", StringArgumentType.greedyString())
                                                .suggests((context, builder) -> {
                                                    Config.material_blocks.forEach(m ->
                                                            builder.suggest(m.name));
                                                    return builder.buildFuture();
                                                })
                                                .executes(this::unlockMaterial))))
                        .then(Commands.literal("list")
                                .executes(this::listMaterials)))

                .then(Commands.literal("reload")
                        .executes(this::reloadStructures))
                        );
    }

    /**
     * Trims, then strips one matching pair of double or single quotes: "'Iron Plate'" becomes Iron
     * Plate, while mismatched quotes such as "abc' or a lone quote character are kept as they are;
     * null becomes an empty string.
     */
    private static String unquote(String s) {
        if (s == null) return "";
        s = s.trim();
        if (s.length() >= 2 && ((s.startsWith("\"") && s.endsWith("\"")) || (s.startsWith("'") && s.endsWith("'")))) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private int reloadStructures(CommandContext<CommandSourceStack> context) {
        // After the reload, every online player is resynced so clients see the new data; an
        // exception stops the loop at that player and is logged, but the success message is still
        // sent.
        StructureLoader.loadStructures();
        try {
            ServerPlayer p;
            for (ServerPlayer serverPlayer : context.getSource().getServer().getPlayerList().getPlayers()) {
                p = serverPlayer;
                StructureSyncUtils.syncStructuresToPlayer(p);
            }
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to resync structures after reload", e);
        }
        // The true flag also broadcasts the result to other operators.
        context.getSource().sendSuccess(() -> Component.translatable("command.satisfactory_build_tool.reload_success"), true);
        return 1;
    }

    private int unlockStructure(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(context, "player");
            String structureId = unquote(StringArgumentType.getString(context, "structureId"));
            PlayerProgression progression = ProgressionHandler.getProgression(player.getUUID());
            // The structure is looked up first. An id with no matching server structure is not
            // recorded, and the command reports it as not found and returns 0.
            StructureLoader.StructureData structure = StructureLoader.getServerStructure(structureId);
            // An id with no matching server structure is not recorded, and the command reports it
            // as not found and returns 0.
            if (structure != null) {
                progression.unlockStructure(structureId);
                ProgressionHandler.save(progression);
                // Only the newly unlocked structure is sent, not the full set.
                StructureSyncUtils.sendStructureToPlayer(player, structure);
                context.getSource().sendSuccess(() -> Component.translatable(
                        "command.satisfactory_build_tool.unlock_success",
                        structureId, player.getName().getString()), true);
                return 1;
            } else {
                context.getSource().sendSystemMessage(Component.translatable(
                        "command.satisfactory_build_tool.structure_not_found", structureId));
                return 0;
            }
        } catch (Exception e) {
            // Any failure, including an unresolved player, is logged and reported to the sender.
            SatisfactoryBuildTool.LOGGER.error("Command 'unlock' failed", e);
            // String.valueOf turns a null exception message into the text "null" instead of
            // failing again inside the handler.
            context.getSource().sendFailure(Component.literal(String.valueOf(e.getMessage())));
            return 0;
        }
    }

    private int setTier(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(context, "player");
            int tier = IntegerArgumentType.getInteger(context, "tier");
            PlayerProgression progression = ProgressionHandler.getProgression(player.getUUID());
            progression.setTier(tier);
            ProgressionHandler.save(progression);
            // Unlike unlockStructure, this pushes the full structure set after the change.
            StructureSyncUtils.syncStructuresToPlayer(player);

            context.getSource().sendSuccess(() -> Component.translatable(
                    "command.satisfactory_build_tool.set_tier_success",
                    tier, player.getName().getString()), true);
            return 1;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Command 'setTier' failed", e);
            context.getSource().sendFailure(Component.literal(String.valueOf(e.getMessage())));
            return 0;
        }
    }

    private int completeSubtier(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(context, "player");
            String subtier = unquote(StringArgumentType.getString(context, "subtier"));
            PlayerProgression progression = ProgressionHandler.getProgression(player.getUUID());
            // The subtier text is stored as given after unquoting; it is not checked against any
            // known list here.
            progression.addCompletedSubtier(subtier);
            ProgressionHandler.save(progression);
            StructureSyncUtils.syncStructuresToPlayer(player);

            context.getSource().sendSuccess(() -> Component.translatable(
                    "command.satisfactory_build_tool.complete_subtier_success",
                    subtier, player.getName().getString()), true);
            return 1;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Command 'completeSubtier' failed", e);
            context.getSource().sendFailure(Component.literal(String.valueOf(e.getMessage())));
            return 0;
        }
    }

    private int syncProgression(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(context, "player");
            // This only resends structure data; progression is neither loaded nor saved.
            StructureSyncUtils.syncStructuresToPlayer(player);

            context.getSource().sendSuccess(() -> Component.translatable(
                    "command.satisfactory_build_tool.sync_success",
                    player.getName().getString()), true);
            return 1;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Command 'sync' failed", e);
            context.getSource().sendFailure(Component.literal(String.valueOf(e.getMessage())));
            return 0;
        }
    }

    private int unlockMaterial(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(context, "player");
            String materialName = unquote(StringArgumentType.getString(context, "materialName"));

            // The name must equal a configured material name exactly, with case counting.
            boolean found = Config.material_blocks.stream()
                    .anyMatch(m -> m.name.equals(materialName));

            // An unknown name is rejected before the progression is loaded, so nothing is saved.
            if (!found) {
                context.getSource().sendFailure(Component.literal(
                        "Material '" + materialName + "' not found in config"));
                return 0;
            }

            PlayerProgression progression = ProgressionHandler.getProgression(player.getUUID());
            progression.unlockMaterial(materialName);
            // No structure sync follows a material unlock; only the saved progression changes.
            ProgressionHandler.save(progression);

            context.getSource().sendSuccess(() -> Component.translatable(
                    "command.satisfactory_build_tool.material_unlocked",
                    materialName, player.getName().getString()), true);
            return 1;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Command 'unlockMaterial' failed", e);
            context.getSource().sendFailure(Component.literal(String.valueOf(e.getMessage())));
            return 0;
        }
    }

    private int listMaterials(CommandContext<CommandSourceStack> context) {
        // With no configured materials, only the header line is sent.
        StringBuilder sb = new StringBuilder("Available materials:");
        Config.material_blocks.forEach(m ->
                sb.append("\n - ").append(m.name).append(" (").append(m.blockId).append(")"));

        // The false flag keeps the list from being broadcast to other operators.
        context.getSource().sendSuccess(() ->
                        Component.literal(sb.toString()),
                false);
        return 1;
    }
}
