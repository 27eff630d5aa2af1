// Stand-in for Minecraft's ModelProvider: the data provider that writes a mod's blockstates, models and item definitions.
package net.minecraft.client.data.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModels;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ModelProvider implements DataProvider {
    private final PackOutput.PathProvider blockStatePathProvider;
    private final PackOutput.PathProvider itemInfoPathProvider;
    private final PackOutput.PathProvider modelPathProvider;
    protected final String modId;

    public ModelProvider(PackOutput output, String modId) {
        this.blockStatePathProvider = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        this.itemInfoPathProvider = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "items");
        this.modelPathProvider = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
        this.modId = modId;
    }

    /**
     * The empty body adds no definitions, so a subclass must register every model itself; the
     * game's provider runs its full block and item generators at this point.
     */
    protected void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels) {
    }

    /** The blocks that must end up with a blockstate: by default every block of the mod. */
    protected Stream<? extends Holder<Block>> getKnownBlocks() {
        return BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals(modId))
                .map(id -> BuiltInRegistries.BLOCK.wrapAsHolder(BuiltInRegistries.BLOCK.getValue(id)));
    }

    /** The items that must end up with a definition: by default every item of the mod. */
    protected Stream<? extends Holder<Item>> getKnownItems() {
        return BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(modId))
                .map(id -> BuiltInRegistries.ITEM.wrapAsHolder(BuiltInRegistries.ITEM.getValue(id)));
    }

    /** Collects every definition (a second one for the same block, item or model fails), checks the known ones, then writes the files. */
    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        Map<Block, Supplier<JsonElement>> blockStates = new LinkedHashMap<>();
        Map<Item, Supplier<JsonElement>> items = new LinkedHashMap<>();
        Map<Identifier, Supplier<JsonElement>> models = new LinkedHashMap<>();
        ItemModelOutput itemOutput = (item, model) -> put(items, item, () -> definition(encode(model)));
        java.util.function.BiConsumer<Item, Identifier> plainItem = (item, location) -> put(items, item, () -> definition(plainModel(location)));
        java.util.function.BiConsumer<Identifier, Supplier<JsonElement>> modelOutput = (id, json) -> put(models, id, json);
        registerModels(new BlockModelGenerators((block, json) -> put(blockStates, block, json), modelOutput, plainItem),
                new ItemModelGenerators(itemOutput, modelOutput, plainItem));
        getKnownBlocks().forEach(holder -> {
            if (!blockStates.containsKey(holder.value())) throw new IllegalStateException("Missing blockstate definition for " + holder.value());
        });
        // The game first gives each block item that lacks a definition its block's model, but this
        // stub does not, so a known block item with no definition fails here too.
        getKnownItems().forEach(holder -> {
            if (!items.containsKey(holder.value())) throw new IllegalStateException("Missing item model definition for " + holder.value());
        });
        List<CompletableFuture<?>> writes = new ArrayList<>();
        blockStates.forEach((block, json) -> writes.add(DataProvider.saveStable(output, json.get(), blockStatePathProvider.json(BuiltInRegistries.BLOCK.getKey(block)))));
        items.forEach((item, json) -> writes.add(DataProvider.saveStable(output, json.get(), itemInfoPathProvider.json(BuiltInRegistries.ITEM.getKey(item)))));
        models.forEach((id, json) -> writes.add(DataProvider.saveStable(output, json.get(), modelPathProvider.json(id))));
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    private static <K> void put(Map<K, Supplier<JsonElement>> map, K key, Supplier<JsonElement> json) {
        if (map.putIfAbsent(key, json) != null) throw new IllegalStateException("Duplicate model definition for " + key);
    }

    private static JsonElement definition(JsonElement model) {
        JsonObject json = new JsonObject();
        json.add("model", model);
        return json;
    }

    private static JsonElement plainModel(Identifier location) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:model");
        json.addProperty("model", location.toString());
        return json;
    }

    /** The model through its type's codec, with the type's registered id. */
    @SuppressWarnings("unchecked")
    private static JsonElement encode(ItemModel.Unbaked model) {
        MapCodec<ItemModel.Unbaked> codec = (MapCodec<ItemModel.Unbaked>) model.type();
        Identifier type = ItemModels.getId(codec);
        if (type == null) throw new IllegalStateException("Unregistered item model type " + codec);
        JsonObject json = new JsonObject();
        json.addProperty("type", type.toString());
        codec.codec().encodeStart(JsonOps.INSTANCE, model).getOrThrow().getAsJsonObject().entrySet()
                .forEach(entry -> json.add(entry.getKey(), entry.getValue()));
        return json;
    }

    @Override
    public String getName() {
        return "Model Definitions for " + modId;
    }
}
