/*
 * Turns the restriction maps held in ModConfigs into chat lines for a command source, one line per
 * configured entry. getConfiguredConfigs selects a map by a lower-cased category key. Maps keyed
 * by a single id go through sendSimpleConfig, while limited blocks and the item|target pair maps
 * are formatted inline. Ids become display names through GetName or entity translation keys, and
 * labels come from Messages. A dimension value of "all" is shown as the localized all-dimensions
 * text. The configuration is only read here, never changed.
 */
package com.Telsalor.Nexus.Limits.command;

import com.Telsalor.Nexus.Limits.config.ModConfigs;
import com.Telsalor.Nexus.Limits.utils.GetName;
import com.Telsalor.Nexus.Limits.utils.Messages;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class GetConfiguredConfigs {

    public static void getConfiguredConfigs(CommandSourceStack source, String configType) {
        // Matching ignores case on the caller's string, so "LIMITED_BLOCKS" also lands here; the
        // case labels are the snake_case keys Info passes in.
        switch (configType.toLowerCase()) {
            case "limited_blocks":
                // Each value is a map of fields for one block id, and "limit" and "dimension" are
                // read from it. A null dimension throws at equalsIgnoreCase, and because there is
                // no per-entry catch here, that ends the listing.
                ModConfigs.blockLimits.forEach((block, data) -> {
                    String limit = data.get("limit");
                    String blockReg = block;
                    String dimension = data.get("dimension");
                    String dimensionName =  dimension.equalsIgnoreCase("all") ?  Messages.get("desc.allDimensions.") : GetName.getDimensionName(dimension);
                    String blockName = GetName.getBlockName(blockReg);
                    source.sendSuccess(() -> Component.literal(String.format("§f[§e!§f] §c%s §f("+ Messages.get("info.0.") +" §b%s§f) > §b%s", blockName, limit, dimensionName)), false);
                });
                break;

            case "unplaceable_blocks":
                sendSimpleConfig(source, ModConfigs.placeBlockPrevention, "block", Messages.get("info.1."));
                break;

            case "unbreakable_blocks":
                sendSimpleConfig(source, ModConfigs.breakBlockPrevention, "block", Messages.get("info.2."));
                break;

            case "block_interactions":
                sendSimpleConfig(source, ModConfigs.blockInteractionPrevention, "block", Messages.get("info.3."));
                break;

            case "protected_blocks":
                sendSimpleConfig(source, ModConfigs.unbreakableBlocks, "block", Messages.get("info.4."));
                break;

            case "protected_block_item_attacks":
                ModConfigs.protectedBlockItemAttacks.forEach((key, dimension) -> {
                    // Keys have the form "item|block". The pipe is escaped because split takes a
                    // regex, so "minecraft:stick|minecraft:chest" gives the item in parts[0] and
                    // the block in parts[1].
                    String[] parts = key.split("\\|");
                    // Keys that do not split into exactly two parts are skipped without any
                    // message.
                    if (parts.length == 2) {
                        String itemName = GetName.getItemName(parts[0]);
                        String blockName = GetName.getBlockName(parts[1]);
                        String dimensionName = dimension.equalsIgnoreCase("all") ?  Messages.get("desc.allDimensions.") : GetName.getDimensionName(dimension);
                        source.sendSuccess(() -> Component.literal(String.format("§f[§e!§f] §c%s §f> §c%s §f("+ Messages.get("info.5.") +") > §b%s", itemName, blockName, dimensionName)), false);
                    }
                });
                break;

            case "unusable_items":
                sendSimpleConfig(source, ModConfigs.useItemPrevention, "item", Messages.get("info.6."));
                break;

            case "unusable_items_in_blocks":
                ModConfigs.useItemInBlockPrevention.forEach((key, dimension) -> {
                    String[] parts = key.split("\\|");
                    if (parts.length == 2) {
                        String itemName = GetName.getItemName(parts[0]);
                        String blockName = GetName.getBlockName(parts[1]);
                        String dimensionName = dimension.equalsIgnoreCase("all") ?  Messages.get("desc.allDimensions.") : GetName.getDimensionName(dimension);
                        source.sendSuccess(() -> Component.literal(String.format("§f[§e!§f] §c%s §f> §c%s §f("+ Messages.get("info.6.") +") > §b%s", itemName, blockName, dimensionName)), false);
                    }
                });
                break;

            case "unpickable_items":
                sendSimpleConfig(source, ModConfigs.listedUnpickableItems, "item", Messages.get("info.7."));
                break;

            case "limited_entity_interactions":
                sendSimpleConfig(source, ModConfigs.entityInteractionPrevention, "entity", Messages.get("info.8."));
                break;

            case "item_entity_uses":
                ModConfigs.itemUseInEntityPrevent.forEach((key, dimension) -> {
                    String[] parts = key.split("\\|");
                    if (parts.length == 2) {
                        // Builds the entity translation key by swapping ':' for '.', so
                        // "minecraft:zombie" becomes "entity.minecraft.zombie"; getString then
                        // renders it as the line's entity name.
                        Component translatedName = Component.translatable("entity." + parts[1].replace(":", "."));
                        String itemName = GetName.getItemName(parts[0]);
                        String entityName = translatedName.getString();
                        String dimensionName = dimension.equalsIgnoreCase("all") ?  Messages.get("desc.allDimensions.") : GetName.getDimensionName(dimension);
                        source.sendSuccess(() -> Component.literal(String.format("§f[§e!§f] §c%s §f> §c%s §f("+ Messages.get("info.9.") +") > §b%s", itemName, entityName, dimensionName)), false);
                    }
                });
                break;

            case "protected_entities":
                sendSimpleConfig(source, ModConfigs.protectedEntities, "entity", Messages.get("error.3."));
                break;

            case "protected_entity_item_attacks":
                ModConfigs.entityAttackWithItemPrevent.forEach((key, dimension) -> {
                    String[] parts = key.split("\\|");
                    if (parts.length == 2) {
                        Component translatedName = Component.translatable("entity." + parts[1].replace(":", "."));
                        String itemName = GetName.getItemName(parts[0]);
                        String entityName = translatedName.getString();
                        String dimensionName = dimension.equalsIgnoreCase("all") ?  Messages.get("desc.allDimensions.") : GetName.getDimensionName(dimension);
                        source.sendSuccess(() -> Component.literal(String.format("§f[§e!§f] §c%s §f> §c%s §f( "+ Messages.get("info.10.") +" ) > §b%s", itemName, entityName, dimensionName)), false);
                    }
                });
                break;

            // An unknown category sends the failure message followed by the raw input, and nothing
            // else is sent.
            default:
                source.sendFailure(Component.literal(Messages.get("error.2.") + configType));
                break;
        }
    }

    /**
     * Handles maps keyed by a single registry id with the dimension as the value. type picks how
     * the key becomes a name ("block", "item" or "entity"), and any other type falls back to the
     * raw key. restriction is the label shown in parentheses.
     */
    private static void sendSimpleConfig(CommandSourceStack source, Map<String, String> configMap, String type, String restriction) {
        configMap.forEach((key, dimension) -> {
            // The try wraps each entry separately. A key that fails to resolve yields one failure
            // line naming that key, and the loop goes on to the next entry.
            try {
                String name = "";
                switch (type) {
                    case "block":
                        name = GetName.getBlockName(key);
                        break;
                    case "item":
                        name = GetName.getItemName(key);
                        break;
                    case "entity":
                        Component translatedName = Component.translatable("entity." + key.replace(":", "."));
                        name = translatedName.getString();
                        break;
                    default:
                        name = key;
                }
                String dimensionName = dimension.equalsIgnoreCase("all") ? Messages.get("desc.allDimensions.") : GetName.getDimensionName(dimension);
                // The lambda passed to sendSuccess may only capture effectively final locals, and
                // name is reassigned in the switch, hence this copy.
                String finalName = name;
                // false keeps these read-only listing lines from being broadcast to other
                // operators.
                source.sendSuccess(() -> Component.literal(String.format("§f[§e!§f] §c%s §f(%s) > §b%s", finalName, restriction, dimensionName)), false);
            } catch (Exception e) {
                source.sendFailure(Component.literal(Messages.get("error.1.") + key));
            }
        });
    }
}
