// Stand-in for Minecraft's ItemModelGenerators: writes item models and item model definitions; only what this project calls.
package net.minecraft.client.data.models;

import com.google.gson.JsonElement;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.client.data.models.model.ModelLocationUtils;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemModelGenerators {
    public final ItemModelOutput itemModelOutput;
    public final BiConsumer<Identifier, Supplier<JsonElement>> modelOutput;
    private final BiConsumer<Item, Identifier> plainItemOutput;

    ItemModelGenerators(ItemModelOutput itemModelOutput, BiConsumer<Identifier, Supplier<JsonElement>> modelOutput,
                        BiConsumer<Item, Identifier> plainItemOutput) {
        this.itemModelOutput = itemModelOutput;
        this.modelOutput = modelOutput;
        this.plainItemOutput = plainItemOutput;
    }

    /** Writes the item's model from the template, textured with the item's own sprite, and returns where it lives. */
    public Identifier createFlatItemModel(Item item, ModelTemplate template) {
        Identifier location = template.location(ModelLocationUtils.getModelLocation(item));
        Identifier texture = ModelLocationUtils.getModelLocation(item);
        modelOutput.accept(location, () -> template.createBaseTemplate(location, template.textures(texture)));
        return location;
    }

    /** The item's flat model and a definition that shows it. */
    public void generateFlatItem(Item item, ModelTemplate template) {
        plainItemOutput.accept(item, createFlatItemModel(item, template));
    }
}
