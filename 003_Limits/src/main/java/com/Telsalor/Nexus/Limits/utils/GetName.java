package com.Telsalor.Nexus.Limits.utils;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns stored ID strings back into display names. Every method returns a non-null string and
 * falls back to "Unknown" or "id (type)".
 */
public class GetName {
    private static final String DEFAULT_UNKNOWN_NAME = "Unknown";

    /**
     * @param itemID The item ID to get translated name from
     * @return The translated item name or a fallback format "itemID (item)"
     */
    public static @NotNull String getItemName(@Nullable String itemID) {
        try {
            // A null or empty ID returns "Unknown" directly, not the "id (type)" fallback.
            if (itemID == null || itemID.isEmpty()) return DEFAULT_UNKNOWN_NAME;

            // Identifier.parse throws on malformed IDs, so they land in the catch and come back as
            // "id (item)".
            Identifier  location = Identifier.parse(itemID);
            if (!BuiltInRegistries.ITEM.containsKey(location)) return formatFallbackName(itemID, "item");
            Item item = BuiltInRegistries.ITEM.getValue(location);

            return Objects.requireNonNullElse(item.getName(item.getDefaultInstance()).getString(), DEFAULT_UNKNOWN_NAME);
        } catch (Exception e) {
            return formatFallbackName(itemID, "item");
        }
    }

    /**
     * @param blockID The block ID to get translated name from
     * @return The translated block name or a fallback format "blockID (block)"
     */
    public static @NotNull String getBlockName(@Nullable String blockID) {
        try {
            if (blockID == null || blockID.isEmpty()) return DEFAULT_UNKNOWN_NAME;

            Identifier  location = Identifier.parse(blockID);
            if (!BuiltInRegistries.BLOCK.containsKey(location)) return formatFallbackName(blockID, "block");
            Block block = BuiltInRegistries.BLOCK.getValue(location);

            return Objects.requireNonNullElse(block.getName().getString(), DEFAULT_UNKNOWN_NAME);
        } catch (Exception e) {
            return formatFallbackName(blockID, "block");
        }
    }

    /**
     * @param entity The entity to get translated name from
     * @return The entity name or "Unknown" if invalid
     */
    public static @NotNull String getEntityName(@Nullable Entity entity) {
        try {
            if (entity == null) return DEFAULT_UNKNOWN_NAME;
            return Objects.requireNonNullElse(entity.getName().getString(), DEFAULT_UNKNOWN_NAME);
        } catch (Exception e) {
            return DEFAULT_UNKNOWN_NAME;
        }
    }

    /**
     * @param dimensionID The dimension ID to get translated name from
     * @return The translated dimension name or a fallback format "dimensionID (dimension)"
     */
    public static @NotNull String getDimensionName(@Nullable String dimensionID) {
        try {
            if (dimensionID == null || dimensionID.isEmpty()) return DEFAULT_UNKNOWN_NAME;

            Identifier location = Identifier.parse(dimensionID);
            // For example, "minecraft:overworld" becomes the key "dimension.minecraft.overworld".
            String translationKey = "dimension." + location.getNamespace() + "." + location.getPath();

            Component translatedName = Component.translatable(translationKey);
            // A translatable component with no translation renders as its own key. Equality
            // therefore means no translation exists, and the result is "minecraft:overworld
            // (dimension)".
            return translatedName.getString().equals(translationKey) ?
                    formatFallbackName(dimensionID, "dimension") :
                    translatedName.getString();
        } catch (Exception e) {
            return formatFallbackName(dimensionID, "dimension");
        }
    }

    /**
     * @param id The ID to format
     * @param type The type of the ID (item, block, dimension, etc.)
     * @return A formatted string "id (type)" or DEFAULT_UNKNOWN_NAME if invalid
     */
    private static @NotNull String formatFallbackName(@Nullable String id, String type) {
        // Keeps the fallback from producing " (type)" when there is no ID.
        if (id == null || id.isEmpty()) return DEFAULT_UNKNOWN_NAME;
        return String.format("%s (%s)", id, type);
    }
}
