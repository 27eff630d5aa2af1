package com.Telsalor.Nexus.Limits.utils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Converts items, blocks and entities to "namespace:path" registry IDs. Every method returns null
 * rather than throwing, so callers must check for null.
 */
public class GetID {

    /**
     * @param item The item to get the ID from
     * @return The item ID in format "namespace:item_id", or null if invalid
     */
    public static @Nullable String getItemId(ItemStack item) {
        // An empty stack yields null before any registry lookup, so empty slots never produce an
        // ID.
        if (item.isEmpty()) return null;
        try {
            return BuiltInRegistries.ITEM.getKey(item.getItem()).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param block The block to get the ID from
     * @return The block ID in format "namespace:block_id", or null if invalid
     */
    public static @Nullable String getBlockID(Block block) {
        if (block == null) return null;
        try {
            net.minecraft.resources.Identifier key = BuiltInRegistries.BLOCK.getKey(block);
            // Guards against a null key, so the string conversion cannot throw here.
            return key != null ? key.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param entity The entity to get the ID from
     * @return The entity ID in format "namespace:entity_id", or null if invalid
     */
    public static @Nullable String getEntityId(Entity entity) {
        if (entity == null) return null;
        try {
            return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
