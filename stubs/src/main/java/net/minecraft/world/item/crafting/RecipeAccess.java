// Stand-in for Minecraft's recipe access of a server level: the smelting recipes read from data/<ns>/recipe/**.json
// ("type": "minecraft:smelting", an item "ingredient" and a "result" with "id" and optional "count").
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.DataResources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeAccess {
    private List<RecipeHolder<SmeltingRecipe>> smelting;

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // Only smelting recipes are found in this stub; Minecraft also matches crafting, blasting
        // and its other recipe types.
        if (type != RecipeType.SMELTING) return Optional.empty();
        for (RecipeHolder<SmeltingRecipe> h : smelting()) {
            if (h.value().matches((SingleRecipeInput) input)) return Optional.of((RecipeHolder<T>) h);
        }
        return Optional.empty();
    }

    private List<RecipeHolder<SmeltingRecipe>> smelting() {
        if (smelting != null) return smelting;
        smelting = new ArrayList<>();
        try {
            for (Map.Entry<Identifier, Path> e : DataResources.list("recipe", ".json").entrySet()) {
                JsonObject json;
                try (Reader r = Files.newBufferedReader(e.getValue())) {
                    json = JsonParser.parseReader(r).getAsJsonObject();
                }
                if (!"minecraft:smelting".equals(json.get("type").getAsString())) continue;
                JsonElement ing = json.get("ingredient");
                // Reads one item id as the ingredient; Minecraft also accepts tags and lists of
                // items.
                String ingredient = ing.isJsonObject() ? ing.getAsJsonObject().get("item").getAsString() : ing.getAsString();
                JsonObject result = json.getAsJsonObject("result");
                ItemStack out = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(result.get("id").getAsString())),
                        result.has("count") ? result.get("count").getAsInt() : 1);
                smelting.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, e.getKey()),
                        new SmeltingRecipe(BuiltInRegistries.ITEM.getValue(Identifier.parse(ingredient)), out)));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return smelting;
    }
}
