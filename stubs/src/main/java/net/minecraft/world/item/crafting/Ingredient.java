// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts — an item id, "#tag", a list of item ids, or a NeoForge custom ingredient.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.crafting.DataComponentIngredient;

public final class Ingredient {
    private static final String CUSTOM_TYPE = "neoforge:ingredient_type";
    private static final String COMPONENTS = "neoforge:components";
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<String> single = ops.getStringValue(input);
            if (single.isSuccess()) return parseEntry(single.getOrThrow()).map(i -> Pair.of(i, input));
            DataResult<String> type = ops.get(input, CUSTOM_TYPE).flatMap(ops::getStringValue);
            if (type.isSuccess()) {
                // Only the components type is known here, so NeoForge's other custom ingredient
                // types, such as compound, give this error instead of decoding.
                if (!type.getOrThrow().equals(COMPONENTS)) return DataResult.error(() -> "Unknown ingredient type " + type.getOrThrow());
                return DataComponentIngredient.CODEC.codec().parse(ops, input).map(c -> Pair.of(new Ingredient(List.of(), null, c), input));
            }
            return ops.getStream(input).flatMap(stream -> {
                List<Holder<Item>> items = new ArrayList<>();
                for (T element : stream.toList()) {
                    DataResult<Holder<Item>> item = Item.CODEC.parse(ops, element);
                    if (item.result().isEmpty()) return DataResult.error(() -> "Not an item id: " + element);
                    items.add(item.getOrThrow());
                }
                return items.isEmpty() ? DataResult.error(() -> "Empty ingredient") : DataResult.success(Pair.of(new Ingredient(items, null, null), input));
            });
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(Ingredient ingredient, DynamicOps<T> ops, T prefix) {
            if (ingredient.custom != null) {
                return DataComponentIngredient.CODEC.codec().encodeStart(ops, ingredient.custom)
                        .flatMap(map -> ops.getMapValues(map).map(entries -> {
                            java.util.Map<T, T> out = new java.util.LinkedHashMap<>();
                            out.put(ops.createString(CUSTOM_TYPE), ops.createString(COMPONENTS));
                            entries.forEach(e -> out.put(e.getFirst(), e.getSecond()));
                            return ops.createMap(out);
                        }));
            }
            if (ingredient.tag != null) return DataResult.success(ops.createString("#" + ingredient.tag));
            if (ingredient.items.size() == 1) return Item.CODEC.encodeStart(ops, ingredient.items.getFirst());
            return Item.CODEC.listOf().encodeStart(ops, ingredient.items);
        }
    };

    private final List<Holder<Item>> items;
    private final String tag;
    private final DataComponentIngredient custom;

    private Ingredient(List<Holder<Item>> items, String tag, DataComponentIngredient custom) {
        this.items = items;
        this.tag = tag;
        this.custom = custom;
    }

    /** A NeoForge custom ingredient in its vanilla form. */
    public static Ingredient of(DataComponentIngredient custom) {
        return new Ingredient(List.of(), null, custom);
    }

    private static DataResult<Ingredient> parseEntry(String entry) {
        // A tag is kept as its bare text and never resolved to items, unlike the game, which looks
        // the tag up in the item registry when decoding.
        if (entry.startsWith("#")) return DataResult.success(new Ingredient(List.of(), entry.substring(1), null));
        return Item.CODEC.parse(com.mojang.serialization.JsonOps.INSTANCE, new com.google.gson.JsonPrimitive(entry))
                .map(item -> new Ingredient(List.of(item), null, null));
    }
}
