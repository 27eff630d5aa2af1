// Stand-in for Minecraft's ItemModels: the item model types by id, as item definition files name them.
package net.minecraft.client.renderer.item;

import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class ItemModels {
    private static final Map<Identifier, MapCodec<? extends ItemModel.Unbaked>> BY_ID = new HashMap<>();
    private static final Map<MapCodec<? extends ItemModel.Unbaked>, Identifier> IDS = new HashMap<>();

    private ItemModels() {
    }

    /** Names a model type; an id or codec named twice fails. */
    public static void register(Identifier id, MapCodec<? extends ItemModel.Unbaked> codec) {
        if (BY_ID.containsKey(id) || IDS.containsKey(codec)) throw new IllegalArgumentException("Duplicate item model type " + id);
        BY_ID.put(id, codec);
        IDS.put(codec, id);
    }

    /** The id of a model type, or null when it was never named. */
    public static Identifier getId(MapCodec<? extends ItemModel.Unbaked> codec) {
        return IDS.get(codec);
    }
}
