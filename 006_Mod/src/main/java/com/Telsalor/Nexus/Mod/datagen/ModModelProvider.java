/*
 * Generates the mod's block and item model files during a data-generation run by extending the
 * game's model provider under the "infinity_nexus_mod" namespace. The base provider calls
 * registerModels with a block generator and an item generator. That method passes each block to
 * trivialCube and most items to flat or handheld, and each helper hands its entry to a generator
 * with one fixed template. The energy blade is the exception: its model is written through
 * ENERGY_BLADE_MODEL, which adds custom display transforms, and its item definition is an
 * EnergyBladeItemModel.Unbaked built from that model's location. The known-block and known-item
 * streams are empty, so only the entries named in registerModels are handled.
 */
package com.Telsalor.Nexus.Mod.datagen;

import com.Telsalor.Nexus.Mod.block.ModBlocksAdditions;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;
import com.Telsalor.Nexus.Mod.item.ModItemsProgression;
import com.Telsalor.Nexus.Mod.item.client.EnergyBladeItemModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ModelLocationUtils;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureSlot;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Holder;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Holds no instance state. All output flows into the generators passed to registerModels. The only
 * shared pieces are the static ENERGY_BLADE_MODEL template and the static numbers helper it relies
 * on.
 */
public class ModModelProvider extends ModelProvider {
    // Flat item model with custom first-person display transforms for both hands
    private static final ModelTemplate ENERGY_BLADE_MODEL = new ModelTemplate(
            Optional.of(ModelLocationUtils.decorateItemModelLocation("generated")),
            Optional.empty(),
            TextureSlot.LAYER0
    ) {
        // The generator calls this when it writes the blade's model file. It builds the standard
        // JSON first, with the item/generated parent and the layer0 texture, and then attaches a
        // display object. The blade therefore keeps the normal flat sprite and overrides only its
        // two first-person poses.
        @Override
        public JsonObject createBaseTemplate(Identifier location, Map<TextureSlot, Material> textures) {
            JsonObject model = super.createBaseTemplate(location, textures);
            JsonObject display = new JsonObject();

            // The hands mirror each other by negating the Y and Z angles: the right hand gets
            // rotation [0, 90, -25] and the left gets [0, -90, 25]. Translation and scale are
            // identical for both hands. No other display context is written, so third-person, GUI
            // and ground poses come from the parent model.
            display.add("firstperson_righthand", firstPersonTransform(90.0F, -25.0F));
            display.add("firstperson_lefthand", firstPersonTransform(-90.0F, 25.0F));
            // The client reads held and inventory poses from a key named exactly "display", so
            // renaming it would silently drop both transforms.
            model.add("display", display);

            return model;
        }

        // Builds one display-context entry out of three three-element arrays. Rotation is in
        // degrees around X, Y and Z, and the X angle is fixed at 0. Every axis is scaled to 0.68,
        // and the item is shifted 1.13 on X and Z and 3.2 on Y.
        private JsonObject firstPersonTransform(float y, float z) {
            JsonObject transform = new JsonObject();
            transform.add("rotation", numbers(0.0F, y, z));
            transform.add("translation", numbers(1.13F, 3.2F, 1.13F));
            transform.add("scale", numbers(0.68F, 0.68F, 0.68F));
            return transform;
        }
    };

    /**
     * Copies the arguments into a JSON array in argument order, so numbers(0.0F, 90.0F, -25.0F)
     * yields [0.0, 90.0, -25.0]. Called with no arguments, it returns an empty array. It lives on
     * the outer class as a static method so the anonymous template, created in a static
     * initializer, can reach it without an instance.
     */
    private static JsonArray numbers(float... values) {
        JsonArray array = new JsonArray();
        for (float value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * Fixes the namespace to "infinity_nexus_mod", so written files and the identifiers the
     * generators derive from registry names resolve under it. The output argument, supplied by the
     * data generator, decides where the files land on disk.
     */
    public ModModelProvider(PackOutput output) {
        super(output, "infinity_nexus_mod");
    }

    /**
     * Each .get() reads a registry entry, so this method needs the mod's blocks and items already
     * registered when the data run reaches it. Every call below writes files for exactly one block
     * or item. Leaving an entry out means it gets no generated model.
     */
    @Override
    protected void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels) {
        // Every block in this group is a full cube whose six faces share a single texture. Its
        // block item is drawn with that same cube model, not a separate flat sprite.
        trivialCube(blockModels, ModBlocksAdditions.INFINIUM_STELLARUM_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.INFINITY_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.INFINITY_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.RAW_INFINITY_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.DEEPSLATE_INFINITY_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.LEAD_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.LEAD_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.DEEPSLATE_LEAD_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.RAW_LEAD_BLOCK.get());

        trivialCube(blockModels, ModBlocksAdditions.TIN_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.TIN_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.DEEPSLATE_TIN_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.RAW_TIN_BLOCK.get());

        trivialCube(blockModels, ModBlocksAdditions.SILVER_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.SILVER_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.DEEPSLATE_SILVER_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.RAW_SILVER_BLOCK.get());

        trivialCube(blockModels, ModBlocksAdditions.NICKEL_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.NICKEL_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.DEEPSLATE_NICKEL_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.RAW_NICKEL_BLOCK.get());

        trivialCube(blockModels, ModBlocksAdditions.ZINC_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.ZINC_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.DEEPSLATE_ZINC_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.RAW_ZINC_BLOCK.get());

        trivialCube(blockModels, ModBlocksAdditions.ALUMINUM_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.ALUMINUM_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.DEEPSLATE_ALUMINUM_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.RAW_ALUMINUM_BLOCK.get());

        trivialCube(blockModels, ModBlocksAdditions.URANIUM_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.URANIUM_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.DEEPSLATE_URANIUM_ORE.get());
        trivialCube(blockModels, ModBlocksAdditions.RAW_URANIUM_BLOCK.get());

        trivialCube(blockModels, ModBlocksAdditions.BRASS_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.BRONZE_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.STEEL_BLOCK.get());
        trivialCube(blockModels, ModBlocksAdditions.ASPHALT.get());

        // Ingots, nuggets, dusts, raw materials, buckets, bottles and crafting parts all go
        // through flat. Flat writes a sprite model and registers a plain item definition that
        // points at it.
        flat(itemModels, ModItemsAdditions.INFINITY_INGOT.get());
        flat(itemModels, ModItemsAdditions.LEAD_INGOT.get());
        flat(itemModels, ModItemsAdditions.ALUMINUM_INGOT.get());
        flat(itemModels, ModItemsAdditions.NICKEL_INGOT.get());
        flat(itemModels, ModItemsAdditions.ZINC_INGOT.get());
        flat(itemModels, ModItemsAdditions.SILVER_INGOT.get());
        flat(itemModels, ModItemsAdditions.TIN_INGOT.get());
        flat(itemModels, ModItemsAdditions.INVAR_INGOT.get());
        flat(itemModels, ModItemsAdditions.URANIUM_INGOT.get());
        flat(itemModels, ModItemsAdditions.BRASS_INGOT.get());
        flat(itemModels, ModItemsAdditions.BRONZE_INGOT.get());
        flat(itemModels, ModItemsAdditions.STEEL_INGOT.get());
        flat(itemModels, ModItemsAdditions.GRAPHITE_INGOT.get());
        flat(itemModels, ModItemsAdditions.IRIDIUM_INGOT.get());

        flat(itemModels, ModItemsAdditions.INFINITY_NUGGET.get());
        flat(itemModels, ModItemsAdditions.LEAD_NUGGET.get());
        flat(itemModels, ModItemsAdditions.ALUMINUM_NUGGET.get());
        flat(itemModels, ModItemsAdditions.NICKEL_NUGGET.get());
        flat(itemModels, ModItemsAdditions.ZINC_NUGGET.get());
        flat(itemModels, ModItemsAdditions.SILVER_NUGGET.get());
        flat(itemModels, ModItemsAdditions.TIN_NUGGET.get());
        flat(itemModels, ModItemsAdditions.INVAR_NUGGET.get());
        flat(itemModels, ModItemsAdditions.URANIUM_NUGGET.get());
        flat(itemModels, ModItemsAdditions.BRASS_NUGGET.get());
        flat(itemModels, ModItemsAdditions.BRONZE_NUGGET.get());
        flat(itemModels, ModItemsAdditions.STEEL_NUGGET.get());
        flat(itemModels, ModItemsAdditions.INFINIUM_STELLARUM_INGOT.get());

        flat(itemModels, ModItemsAdditions.INFINITY_DUST.get());
        flat(itemModels, ModItemsAdditions.IRON_DUST.get());
        flat(itemModels, ModItemsAdditions.COPPER_DUST.get());
        flat(itemModels, ModItemsAdditions.GOLD_DUST.get());

        flat(itemModels, ModItemsAdditions.LEAD_DUST.get());
        flat(itemModels, ModItemsAdditions.ALUMINUM_DUST.get());
        flat(itemModels, ModItemsAdditions.NICKEL_DUST.get());
        flat(itemModels, ModItemsAdditions.ZINC_DUST.get());
        flat(itemModels, ModItemsAdditions.SILVER_DUST.get());
        flat(itemModels, ModItemsAdditions.TIN_DUST.get());
        flat(itemModels, ModItemsAdditions.INVAR_DUST.get());
        flat(itemModels, ModItemsAdditions.URANIUM_DUST.get());
        flat(itemModels, ModItemsAdditions.BRASS_DUST.get());
        flat(itemModels, ModItemsAdditions.BRONZE_DUST.get());
        flat(itemModels, ModItemsAdditions.STEEL_DUST.get());
        flat(itemModels, ModItemsAdditions.GRAPHITE_DUST.get());
        flat(itemModels, ModItemsAdditions.DIAMOND_DUST.get());

        flat(itemModels, ModItemsAdditions.RAW_INFINITY.get());
        flat(itemModels, ModItemsAdditions.RAW_LEAD.get());
        flat(itemModels, ModItemsAdditions.RAW_ALUMINUM.get());
        flat(itemModels, ModItemsAdditions.RAW_NICKEL.get());
        flat(itemModels, ModItemsAdditions.RAW_ZINC.get());
        flat(itemModels, ModItemsAdditions.RAW_SILVER.get());
        flat(itemModels, ModItemsAdditions.RAW_TIN.get());
        flat(itemModels, ModItemsAdditions.RAW_URANIUM.get());
        flat(itemModels, ModItemsAdditions.INFINITY_SINGULARITY.get());
        flat(itemModels, ModItemsAdditions.ITEM_DISLOCATOR.get());
        flat(itemModels, ModItemsAdditions.PORTAL_ACTIVATOR.get());

        // Swords, tools, the knife and the translocator link go through handheld so they are posed
        // like held tools. The armor pieces in the same groups go through flat and are shown as
        // ordinary items.
        handheld(itemModels, ModItemsAdditions.INFINITY_SWORD.get());
        handheld(itemModels, ModItemsAdditions.INFINITY_HAMMER.get());
        handheld(itemModels, ModItemsAdditions.INFINITY_PAXEL.get());
        handheld(itemModels, ModItemsAdditions.INFINITY_PICKAXE.get());
        handheld(itemModels, ModItemsAdditions.INFINITY_AXE.get());
        handheld(itemModels, ModItemsAdditions.INFINITY_SHOVEL.get());
        handheld(itemModels, ModItemsAdditions.INFINITY_HOE.get());
        flat(itemModels, ModItemsAdditions.INFINITY_HELMET.get());
        flat(itemModels, ModItemsAdditions.INFINITY_CHESTPLATE.get());
        flat(itemModels, ModItemsAdditions.INFINITY_LEGGINGS.get());
        flat(itemModels, ModItemsAdditions.INFINITY_BOOTS.get());

        flat(itemModels, ModItemsAdditions.CARBON_HELMET.get());
        flat(itemModels, ModItemsAdditions.CARBON_CHESTPLATE.get());
        flat(itemModels, ModItemsAdditions.CARBON_LEGGINGS.get());
        flat(itemModels, ModItemsAdditions.CARBON_BOOTS.get());
        handheld(itemModels, ModItemsAdditions.CARBON_SWORD.get());
        handheld(itemModels, ModItemsAdditions.CARBON_PICKAXE.get());
        handheld(itemModels, ModItemsAdditions.CARBON_AXE.get());
        handheld(itemModels, ModItemsAdditions.CARBON_SHOVEL.get());
        handheld(itemModels, ModItemsAdditions.CARBON_HOE.get());

        handheld(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_SWORD.get());
        handheld(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_HAMMER.get());
        handheld(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_PAXEL.get());
        handheld(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_PICKAXE.get());
        handheld(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_AXE.get());
        handheld(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_SHOVEL.get());
        handheld(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_HOE.get());
        flat(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_HELMET.get());
        flat(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_CHESTPLATE.get());
        flat(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_LEGGINGS.get());
        flat(itemModels, ModItemsAdditions.IMPERIAL_INFINITY_BOOTS.get());

        flat(itemModels, ModItemsAdditions.BASIC_CIRCUIT.get());
        flat(itemModels, ModItemsAdditions.ADVANCED_CIRCUIT.get());
        flat(itemModels, ModItemsAdditions.STARCH.get());
        flat(itemModels, ModItemsAdditions.STRAINER.get());
        flat(itemModels, ModItemsAdditions.PLASTIC_GOO.get());
        flat(itemModels, ModItemsAdditions.GLYCERIN.get());
        flat(itemModels, ModItemsAdditions.SLICED_APPLE.get());
        handheld(itemModels, ModItemsAdditions.KNIFE.get());
        handheld(itemModels, ModItemsAdditions.TRANSLOCATOR_LINK.get());

        flat(itemModels, ModItemsAdditions.BUCKET_LUBRICANT.get());
        flat(itemModels, ModItemsAdditions.BUCKET_ETHANOL.get());
        flat(itemModels, ModItemsAdditions.BUCKET_OIL.get());
        flat(itemModels, ModItemsAdditions.BUCKET_VINEGAR.get());
        flat(itemModels, ModItemsAdditions.BUCKET_SUGARCANE_JUICE.get());
        flat(itemModels, ModItemsAdditions.BUCKET_WINE.get());
        flat(itemModels, ModItemsAdditions.BUCKET_EXPERIENCE.get());
        flat(itemModels, ModItemsAdditions.BUCKET_STARLIQUID.get());
        flat(itemModels, ModItemsAdditions.BUCKET_POTATO_JUICE.get());

        flat(itemModels, ModItemsAdditions.ALCOHOL_BOTTLE.get());
        flat(itemModels, ModItemsAdditions.VINEGAR_BOTTLE.get());
        flat(itemModels, ModItemsAdditions.SUGARCANE_JUICE_BOTTLE.get());
        flat(itemModels, ModItemsAdditions.WINE_BOTTLE.get());

        // Items from ModItemsProgression use the same two helpers. A new item in either item class
        // needs its own line here to receive a model.
        flat(itemModels, ModItemsProgression.GOLD_ROD_CAST.get());
        flat(itemModels, ModItemsProgression.GOLD_SCREW_CAST.get());
        flat(itemModels, ModItemsProgression.GOLD_SHEET_CAST.get());
        flat(itemModels, ModItemsProgression.GOLD_WIRE_CAST.get());
        flat(itemModels, ModItemsProgression.GOLD_INGOT_CAST.get());
        flat(itemModels, ModItemsProgression.INFINITY_MESH_CAST.get());

        flat(itemModels, ModItemsProgression.RAW_ROD_CLAY_MODEL.get());
        flat(itemModels, ModItemsProgression.RAW_SCREW_CLAY_MODEL.get());
        flat(itemModels, ModItemsProgression.RAW_SHEET_CLAY_MODEL.get());
        flat(itemModels, ModItemsProgression.RAW_WIRE_CLAY_MODEL.get());
        flat(itemModels, ModItemsProgression.ROD_CLAY_MODEL.get());
        flat(itemModels, ModItemsProgression.SCREW_CLAY_MODEL.get());
        flat(itemModels, ModItemsProgression.SHEET_CLAY_MODEL.get());
        flat(itemModels, ModItemsProgression.WIRE_CLAY_MODEL.get());

        flat(itemModels, ModItemsProgression.COPPER_WIRE.get());
        flat(itemModels, ModItemsProgression.LEAD_WIRE.get());
        flat(itemModels, ModItemsProgression.TIN_WIRE.get());
        flat(itemModels, ModItemsProgression.IRON_WIRE.get());
        flat(itemModels, ModItemsProgression.GOLD_WIRE.get());
        flat(itemModels, ModItemsProgression.SILVER_WIRE.get());
        flat(itemModels, ModItemsProgression.NICKEL_WIRE.get());
        flat(itemModels, ModItemsProgression.ZINC_WIRE.get());
        flat(itemModels, ModItemsProgression.BRASS_WIRE.get());
        flat(itemModels, ModItemsProgression.BRONZE_WIRE.get());
        flat(itemModels, ModItemsProgression.STEEL_WIRE.get());
        flat(itemModels, ModItemsProgression.ALUMINUM_WIRE.get());
        flat(itemModels, ModItemsProgression.INDUSTRIAL_WIRE.get());
        flat(itemModels, ModItemsProgression.INFINITY_WIRE.get());

        flat(itemModels, ModItemsProgression.COPPER_SCREW.get());
        flat(itemModels, ModItemsProgression.LEAD_SCREW.get());
        flat(itemModels, ModItemsProgression.TIN_SCREW.get());
        flat(itemModels, ModItemsProgression.IRON_SCREW.get());
        flat(itemModels, ModItemsProgression.GOLD_SCREW.get());
        flat(itemModels, ModItemsProgression.SILVER_SCREW.get());
        flat(itemModels, ModItemsProgression.NICKEL_SCREW.get());
        flat(itemModels, ModItemsProgression.ZINC_SCREW.get());
        flat(itemModels, ModItemsProgression.BRASS_SCREW.get());
        flat(itemModels, ModItemsProgression.BRONZE_SCREW.get());
        flat(itemModels, ModItemsProgression.STEEL_SCREW.get());
        flat(itemModels, ModItemsProgression.ALUMINUM_SCREW.get());
        flat(itemModels, ModItemsProgression.INDUSTRIAL_SCREW.get());
        flat(itemModels, ModItemsProgression.INFINITY_SCREW.get());

        flat(itemModels, ModItemsProgression.COPPER_ROD.get());
        flat(itemModels, ModItemsProgression.LEAD_ROD.get());
        flat(itemModels, ModItemsProgression.TIN_ROD.get());
        flat(itemModels, ModItemsProgression.IRON_ROD.get());
        flat(itemModels, ModItemsProgression.GOLD_ROD.get());
        flat(itemModels, ModItemsProgression.SILVER_ROD.get());
        flat(itemModels, ModItemsProgression.NICKEL_ROD.get());
        flat(itemModels, ModItemsProgression.ZINC_ROD.get());
        flat(itemModels, ModItemsProgression.BRASS_ROD.get());
        flat(itemModels, ModItemsProgression.BRONZE_ROD.get());
        flat(itemModels, ModItemsProgression.STEEL_ROD.get());
        flat(itemModels, ModItemsProgression.ALUMINUM_ROD.get());
        flat(itemModels, ModItemsProgression.INDUSTRIAL_ROD.get());
        flat(itemModels, ModItemsProgression.INFINITY_ROD.get());

        flat(itemModels, ModItemsProgression.COPPER_SHEET.get());
        flat(itemModels, ModItemsProgression.LEAD_SHEET.get());
        flat(itemModels, ModItemsProgression.TIN_SHEET.get());
        flat(itemModels, ModItemsProgression.IRON_SHEET.get());
        flat(itemModels, ModItemsProgression.GOLD_SHEET.get());
        flat(itemModels, ModItemsProgression.SILVER_SHEET.get());
        flat(itemModels, ModItemsProgression.NICKEL_SHEET.get());
        flat(itemModels, ModItemsProgression.ZINC_SHEET.get());
        flat(itemModels, ModItemsProgression.BRASS_SHEET.get());
        flat(itemModels, ModItemsProgression.BRONZE_SHEET.get());
        flat(itemModels, ModItemsProgression.STEEL_SHEET.get());
        flat(itemModels, ModItemsProgression.ALUMINUM_SHEET.get());
        flat(itemModels, ModItemsProgression.INDUSTRIAL_SHEET.get());
        flat(itemModels, ModItemsProgression.INFINITY_SHEET.get());

        flat(itemModels, ModItemsProgression.IRIDIUM_MESH.get());
        flat(itemModels, ModItemsProgression.CARBON_PLATE.get());

        flat(itemModels, ModItemsProgression.BIO_MASS.get());
        flat(itemModels, ModItemsProgression.SOLAR_CORE.get());
        flat(itemModels, ModItemsProgression.ADVANCED_SOLAR_CORE.get());
        flat(itemModels, ModItemsProgression.QUANTUM_SOLAR_CORE.get());

        flat(itemModels, ModItemsProgression.RESIDUAL_MATTER.get());
        flat(itemModels, ModItemsProgression.UNSTABLE_MATTER.get());
        flat(itemModels, ModItemsProgression.STABLE_MATTER.get());
        flat(itemModels, ModItemsProgression.IRIDIUM.get());

        flat(itemModels, ModItemsProgression.PLASTIC.get());
        flat(itemModels, ModItemsAdditions.TERRAIN_MARKER.get());
        flat(itemModels, ModItemsAdditions.HAMMER_RANGE_UPGRADE.get());
        flat(itemModels, ModItemsAdditions.STAR_FRAGMENT.get());
        // Writes the blade's model through ENERGY_BLADE_MODEL, with the item's texture as layer0,
        // and returns the model's identifier. Unlike flat, this call does not register an item
        // definition, which is why the next statement has to supply one.
        Identifier energyBladeModelLocation = itemModels.createFlatItemModel(ModItemsAdditions.ENERGY_BLADE.get(), ENERGY_BLADE_MODEL);
        // Registers EnergyBladeItemModel.Unbaked as the blade's item definition and wraps the
        // model location from the previous step. That location must be created first, so the two
        // statements stay in this order. The blade must not also be passed to flat, which would
        // output a second definition for the same item.
        itemModels.itemModelOutput.accept(
                ModItemsAdditions.ENERGY_BLADE.get(),
                new EnergyBladeItemModel.Unbaked(energyBladeModelLocation)
        );
        // The remaining entries go back to the plain flat path, including the two spawn eggs,
        // which get a single-layer sprite here like any other item.
        flat(itemModels, ModItemsAdditions.FRACTAL.get());
        flat(itemModels, ModItemsAdditions.TOOLKIT.get());
        flat(itemModels, ModItemsAdditions.ASGREON_SPAWN_EGG.get());
        flat(itemModels, ModItemsAdditions.FLARON_SPAWN_EGG.get());
    }

    /**
     * The first call writes the block's blockstate and a cube model that uses one texture on all
     * faces. The second call points the block's item at that same block model, so the inventory
     * icon is the cube itself. Adding a block here therefore produces both its world and its item
     * appearance.
     */
    private void trivialCube(BlockModelGenerators blockModels, Block block) {
        // The texture for every face is looked up from the block's registry name, so the block's
        // texture file must use the same name.
        blockModels.createTrivialCube(block);
        blockModels.registerSimpleItemModel(block, ModelLocationUtils.getModelLocation(block));
    }

    /**
     * Uses the flat item template, whose parent is item/generated, with the item's own texture as
     * layer0. generateFlatItem writes the model and registers the item definition in one step, so
     * nothing else is needed per item.
     */
    private void flat(ItemModelGenerators itemModels, Item item) {
        itemModels.generateFlatItem(item, ModelTemplates.FLAT_ITEM);
    }

    /**
     * Follows the same path as flat but uses the handheld template. That template's parent angles
     * and scales the sprite in hand the way vanilla tools are held, while the inventory icon looks
     * the same as a flat item.
     */
    private void handheld(ItemModelGenerators itemModels, Item item) {
        itemModels.generateFlatItem(item, ModelTemplates.FLAT_HANDHELD_ITEM);
    }

    /**
     * Returns no blocks, so the base provider receives no list of registered blocks to cover. Only
     * the blocks passed to trivialCube get blockstates and models.
     */
    @Override
    protected Stream<? extends Holder<Block>> getKnownBlocks() {
        return Stream.empty();
    }

    /**
     * Returns no items for the same reason. Only items named in registerModels, including the
     * energy blade, receive an item definition from this provider.
     */
    @Override
    protected Stream<? extends Holder<Item>> getKnownItems() {
        return Stream.empty();
    }
}
