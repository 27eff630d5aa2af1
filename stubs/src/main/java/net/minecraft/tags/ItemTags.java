// Stand-in for Minecraft's ItemTags: the vanilla item tag keys this project names (entries in data/minecraft/tags/item).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> AXES = create("axes");
    public static final TagKey<Item> FISHES = create("fishes");
    public static final TagKey<Item> PICKAXES = create("pickaxes");
    public static final TagKey<Item> SWORDS = create("swords");

    private ItemTags() {
    }

    /** NeoForge's: the item tag with this id, e.g. c:pickaxes. */
    public static TagKey<Item> create(Identifier name) {
        return TagKey.create(Registries.ITEM, name);
    }

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
