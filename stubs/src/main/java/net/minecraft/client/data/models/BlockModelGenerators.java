// Stand-in for Minecraft's BlockModelGenerators: writes blockstates, block models and block item definitions; only what this project calls.
package net.minecraft.client.data.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.client.data.models.model.ModelLocationUtils;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public class BlockModelGenerators {
    private final BiConsumer<Block, Supplier<JsonElement>> blockStateOutput;
    private final BiConsumer<Identifier, Supplier<JsonElement>> modelOutput;
    private final BiConsumer<net.minecraft.world.item.Item, Identifier> plainItemOutput;

    BlockModelGenerators(BiConsumer<Block, Supplier<JsonElement>> blockStateOutput, BiConsumer<Identifier, Supplier<JsonElement>> modelOutput,
                         BiConsumer<net.minecraft.world.item.Item, Identifier> plainItemOutput) {
        this.blockStateOutput = blockStateOutput;
        this.modelOutput = modelOutput;
        this.plainItemOutput = plainItemOutput;
    }

    /** One cube_all model textured with the block's own sprite, and a blockstate with that single variant. */
    public void createTrivialCube(Block block) {
        Identifier location = ModelLocationUtils.getModelLocation(block);
        modelOutput.accept(location, () -> ModelTemplates.CUBE_ALL.createBaseTemplate(location, ModelTemplates.CUBE_ALL.textures(location)));
        blockStateOutput.accept(block, () -> {
            JsonObject variant = new JsonObject();
            variant.addProperty("model", location.toString());
            JsonObject variants = new JsonObject();
            variants.add("", variant);
            JsonObject json = new JsonObject();
            json.add("variants", variants);
            return json;
        });
    }

    /** The block's item shows the given model. */
    public void registerSimpleItemModel(Block block, Identifier model) {
        plainItemOutput.accept(block.asItem(), model);
    }
}
