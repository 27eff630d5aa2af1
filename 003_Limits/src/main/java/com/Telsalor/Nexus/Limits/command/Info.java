/*
 * Registers the read-only "/inl" listing subcommands, each of which sends a header and then the
 * matching section of the configuration. Every category literal maps to one snake_case key for
 * GetConfiguredConfigs and one "desc." message for its header. Adding a category therefore means
 * keeping both strings in step with the switch there. The help subcommand instead prints lines
 * drawn from the message list in ModConfigs. Every path is gated by the owner permission level on
 * the root node.
 */
package com.Telsalor.Nexus.Limits.command;

import com.Telsalor.Nexus.Limits.config.ModConfigs;
import com.Telsalor.Nexus.Limits.utils.Messages;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

public class Info{

    /**
     * Called from the mod's RegisterCommandsEvent handler whenever commands are rebuilt. It only
     * adds nodes to the dispatcher and keeps no state of its own.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // LimitManagerCommand registers the same "inl" root, and Brigadier merges the two trees,
        // so both sets of subcommands appear under one command.
        dispatcher.register(Commands.literal("inl")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                .then(Commands.literal("limitedBlocks")
                        .executes(context -> {
                            // The header is sent before the entries so it shows first in chat. The
                            // listing reports an unknown key as a failure, but each literal here
                            // passes a key that the switch handles.
                            sendConfigHeader(context.getSource(), Messages.get("desc.limitedBlocks."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "limited_blocks");
                            // Returns 1 as the result even when the section has no entries and
                            // only the header is sent.
                            return 1;
                        })
                )
                .then(Commands.literal("unplaceableBlocks")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.unplaceableBlocks."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "unplaceable_blocks");
                            return 1;
                        })
                )
                .then(Commands.literal("unbreakableBlocks")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.unbreakableBlocks."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "unbreakable_blocks");
                            return 1;
                        })
                )
                .then(Commands.literal("blockInteractions")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.blockInteractions."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "block_interactions");
                            return 1;
                        })
                )
                .then(Commands.literal("protectedBlocks")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.protectedBlocks."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "protected_blocks");
                            return 1;
                        })
                )
                .then(Commands.literal("protectedBlockItemAttacks")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.protectedBlockItemAttacks."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "protected_block_item_attacks");
                            return 1;
                        })
                )
                .then(Commands.literal("unusableItems")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.unusableItems."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "unusable_items");
                            return 1;
                        })
                )
                .then(Commands.literal("unusableItemsInBlocks")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.unusableItemsInBlocks."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "unusable_items_in_blocks");
                            return 1;
                        })
                )
                .then(Commands.literal("unpickableItems")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.unpickableItems."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "unpickable_items");
                            return 1;
                        })
                )
                .then(Commands.literal("limitedEntityInteractions")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(),  Messages.get("desc.limitedEntityInteractions."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "limited_entity_interactions");
                            return 1;
                        })
                )
                .then(Commands.literal("itemEntityUses")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.itemEntityUses."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "item_entity_uses");
                            return 1;
                        })
                )
                .then(Commands.literal("protectedEntities")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.protectedEntities."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "protected_entities");
                            return 1;
                        })
                )
                .then(Commands.literal("protectedEntityItemAttacks")
                        .executes(context -> {
                            sendConfigHeader(context.getSource(), Messages.get("desc.protectedEntityItemAttacks."));
                            GetConfiguredConfigs.getConfiguredConfigs(context.getSource(), "protected_entity_item_attacks");
                            return 1;
                        })
                )
                .then(Commands.literal("help")
                        .executes(context -> {
                            // help shows only message entries that start with "help.", not the
                            // configured categories.
                            sendHelp(context.getSource());
                            return 1;
                        }))
        );
    }

    /**
     * Prepends the configured chat prefix to the already-resolved header text; false keeps the
     * line out of operator broadcasts.
     */
    private static void sendConfigHeader(CommandSourceStack source, String message) {
        source.sendSuccess(() -> Component.literal(ModConfigs.prefix + message), false);
    }

    /**
     * The first line is the prefix plus the first entry of ModConfigs.messages, whatever its key.
     * getFirst throws NoSuchElementException on an empty list, so the list must hold at least one
     * entry.
     */
    private static void sendHelp(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal(ModConfigs.prefix + ModConfigs.messages.getFirst()), false);
        // If that first entry also starts with "help.", the loop sends it a second time without
        // the prefix.
        ModConfigs.messages.forEach(msg -> {
            // replace strips every occurrence of "help." and turns each & into the § colour
            // marker, so "help.&a/inl unusableItems" is sent as "§a/inl unusableItems".
            if (msg.startsWith("help.")) {
                String finalMsg = msg.replace("&", "§").replace("help.", "");
                source.sendSuccess(() -> Component.literal(finalMsg), false);
            }
        });
    }
}
