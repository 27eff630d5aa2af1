// Stand-in for Minecraft's ModelLocationUtils: where the model of a block or item lives.
package net.minecraft.client.data.models.model;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModelLocationUtils {
    private ModelLocationUtils() {
    }

    /** A vanilla item model, e.g. "generated" gives minecraft:item/generated. */
    public static Identifier decorateItemModelLocation(String name) {
        return Identifier.withDefaultNamespace("item/" + name);
    }

    public static Identifier getModelLocation(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath());
    }

    public static Identifier getModelLocation(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath());
    }
}
