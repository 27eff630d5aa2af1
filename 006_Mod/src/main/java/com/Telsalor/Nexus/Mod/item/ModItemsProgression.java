/*
 * Declares one DeferredRegister of items for the infinity_nexus_mod namespace and fills it with
 * plain items that have no behaviour of their own, each created with default properties by
 * registerSimpleItem. Every field is a DeferredItem handle that resolves to its Item only after
 * the register has been attached to the mod event bus through register and the game's item
 * registration has run. Other code refers to the items through these handles, and calling get on
 * one before registration has completed fails. Adding an item means adding one more field here
 * with a new, unique lowercase id.
 */
package com.Telsalor.Nexus.Mod.item;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The crafting materials of the machines' progression: casts, clay models, wires, screws, rods,
 * sheets, cores and matter.
 */
public class ModItemsProgression {
    /**
     * Every field below shares this register. The string is the namespace of every id, so an entry
     * registered as "copper_wire" ends up as infinity_nexus_mod:copper_wire. The fields are static
     * initialisers, so they are all added to this register when the class is first loaded, which
     * has to happen before the register is attached.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("infinity_nexus_mod");

    /**
     * Six cast entries. Like every entry here, registerSimpleItem builds a new Item with default
     * properties, so these stack to the default size and have no durability or use action.
     */
    public static final DeferredItem<Item> GOLD_ROD_CAST = ITEMS.registerSimpleItem("gold_rod_cast");
    public static final DeferredItem<Item> GOLD_SCREW_CAST = ITEMS.registerSimpleItem("gold_screw_cast");
    public static final DeferredItem<Item> GOLD_SHEET_CAST = ITEMS.registerSimpleItem("gold_sheet_cast");
    public static final DeferredItem<Item> GOLD_WIRE_CAST = ITEMS.registerSimpleItem("gold_wire_cast");
    public static final DeferredItem<Item> GOLD_INGOT_CAST = ITEMS.registerSimpleItem("gold_ingot_cast");
    public static final DeferredItem<Item> INFINITY_MESH_CAST = ITEMS.registerSimpleItem("infinity_mesh_cast");
    /**
     * Four raw clay model ids followed by four clay model ids, one of each for rod, screw, sheet
     * and wire. Nothing in this class links the two sets; they are separate items.
     */
    public static final DeferredItem<Item> RAW_ROD_CLAY_MODEL = ITEMS.registerSimpleItem("raw_rod_clay_model");
    public static final DeferredItem<Item> RAW_SCREW_CLAY_MODEL = ITEMS.registerSimpleItem("raw_screw_clay_model");
    public static final DeferredItem<Item> RAW_SHEET_CLAY_MODEL = ITEMS.registerSimpleItem("raw_sheet_clay_model");
    public static final DeferredItem<Item> RAW_WIRE_CLAY_MODEL = ITEMS.registerSimpleItem("raw_wire_clay_model");
    public static final DeferredItem<Item> ROD_CLAY_MODEL = ITEMS.registerSimpleItem("rod_clay_model");
    public static final DeferredItem<Item> SCREW_CLAY_MODEL = ITEMS.registerSimpleItem("screw_clay_model");
    public static final DeferredItem<Item> SHEET_CLAY_MODEL = ITEMS.registerSimpleItem("sheet_clay_model");
    public static final DeferredItem<Item> WIRE_CLAY_MODEL = ITEMS.registerSimpleItem("wire_clay_model");
    /**
     * Fourteen wire items, one per material, in the order copper, lead, tin, iron, gold, silver,
     * nickel, zinc, brass, bronze, steel, aluminum, industrial, infinity. The screw, rod and sheet
     * groups below repeat the same fourteen materials in the same order.
     */
    public static final DeferredItem<Item> COPPER_WIRE = ITEMS.registerSimpleItem("copper_wire");
    public static final DeferredItem<Item> LEAD_WIRE = ITEMS.registerSimpleItem("lead_wire");
    public static final DeferredItem<Item> TIN_WIRE = ITEMS.registerSimpleItem("tin_wire");
    public static final DeferredItem<Item> IRON_WIRE = ITEMS.registerSimpleItem("iron_wire");
    public static final DeferredItem<Item> GOLD_WIRE = ITEMS.registerSimpleItem("gold_wire");
    public static final DeferredItem<Item> SILVER_WIRE = ITEMS.registerSimpleItem("silver_wire");
    public static final DeferredItem<Item> NICKEL_WIRE = ITEMS.registerSimpleItem("nickel_wire");
    public static final DeferredItem<Item> ZINC_WIRE = ITEMS.registerSimpleItem("zinc_wire");
    public static final DeferredItem<Item> BRASS_WIRE = ITEMS.registerSimpleItem("brass_wire");
    public static final DeferredItem<Item> BRONZE_WIRE = ITEMS.registerSimpleItem("bronze_wire");
    public static final DeferredItem<Item> STEEL_WIRE = ITEMS.registerSimpleItem("steel_wire");
    public static final DeferredItem<Item> ALUMINUM_WIRE = ITEMS.registerSimpleItem("aluminum_wire");
    public static final DeferredItem<Item> INDUSTRIAL_WIRE = ITEMS.registerSimpleItem("industrial_wire");
    public static final DeferredItem<Item> INFINITY_WIRE = ITEMS.registerSimpleItem("infinity_wire");
    /**
     * Screw group, with ids of the form material_screw. A new material needs its own line here and
     * in each of the other three groups to keep the four groups aligned.
     */
    public static final DeferredItem<Item> COPPER_SCREW = ITEMS.registerSimpleItem("copper_screw");
    public static final DeferredItem<Item> LEAD_SCREW = ITEMS.registerSimpleItem("lead_screw");
    public static final DeferredItem<Item> TIN_SCREW = ITEMS.registerSimpleItem("tin_screw");
    public static final DeferredItem<Item> IRON_SCREW = ITEMS.registerSimpleItem("iron_screw");
    public static final DeferredItem<Item> GOLD_SCREW = ITEMS.registerSimpleItem("gold_screw");
    public static final DeferredItem<Item> SILVER_SCREW = ITEMS.registerSimpleItem("silver_screw");
    public static final DeferredItem<Item> NICKEL_SCREW = ITEMS.registerSimpleItem("nickel_screw");
    public static final DeferredItem<Item> ZINC_SCREW = ITEMS.registerSimpleItem("zinc_screw");
    public static final DeferredItem<Item> BRASS_SCREW = ITEMS.registerSimpleItem("brass_screw");
    public static final DeferredItem<Item> BRONZE_SCREW = ITEMS.registerSimpleItem("bronze_screw");
    public static final DeferredItem<Item> STEEL_SCREW = ITEMS.registerSimpleItem("steel_screw");
    public static final DeferredItem<Item> ALUMINUM_SCREW = ITEMS.registerSimpleItem("aluminum_screw");
    public static final DeferredItem<Item> INDUSTRIAL_SCREW = ITEMS.registerSimpleItem("industrial_screw");
    public static final DeferredItem<Item> INFINITY_SCREW = ITEMS.registerSimpleItem("infinity_screw");
    /**
     * Rod group, with the same fourteen materials. Each id here must differ from every other id in
     * this register, because DeferredRegister rejects a repeated name when the entry is added.
     */
    public static final DeferredItem<Item> COPPER_ROD = ITEMS.registerSimpleItem("copper_rod");
    public static final DeferredItem<Item> LEAD_ROD = ITEMS.registerSimpleItem("lead_rod");
    public static final DeferredItem<Item> TIN_ROD = ITEMS.registerSimpleItem("tin_rod");
    public static final DeferredItem<Item> IRON_ROD = ITEMS.registerSimpleItem("iron_rod");
    public static final DeferredItem<Item> GOLD_ROD = ITEMS.registerSimpleItem("gold_rod");
    public static final DeferredItem<Item> SILVER_ROD = ITEMS.registerSimpleItem("silver_rod");
    public static final DeferredItem<Item> NICKEL_ROD = ITEMS.registerSimpleItem("nickel_rod");
    public static final DeferredItem<Item> ZINC_ROD = ITEMS.registerSimpleItem("zinc_rod");
    public static final DeferredItem<Item> BRASS_ROD = ITEMS.registerSimpleItem("brass_rod");
    public static final DeferredItem<Item> BRONZE_ROD = ITEMS.registerSimpleItem("bronze_rod");
    public static final DeferredItem<Item> STEEL_ROD = ITEMS.registerSimpleItem("steel_rod");
    public static final DeferredItem<Item> ALUMINUM_ROD = ITEMS.registerSimpleItem("aluminum_rod");
    public static final DeferredItem<Item> INDUSTRIAL_ROD = ITEMS.registerSimpleItem("industrial_rod");
    public static final DeferredItem<Item> INFINITY_ROD = ITEMS.registerSimpleItem("infinity_rod");
    /**
     * Sheet group, with the same fourteen materials.
     */
    public static final DeferredItem<Item> COPPER_SHEET = ITEMS.registerSimpleItem("copper_sheet");
    public static final DeferredItem<Item> LEAD_SHEET = ITEMS.registerSimpleItem("lead_sheet");
    public static final DeferredItem<Item> TIN_SHEET = ITEMS.registerSimpleItem("tin_sheet");
    public static final DeferredItem<Item> IRON_SHEET = ITEMS.registerSimpleItem("iron_sheet");
    public static final DeferredItem<Item> GOLD_SHEET = ITEMS.registerSimpleItem("gold_sheet");
    public static final DeferredItem<Item> SILVER_SHEET = ITEMS.registerSimpleItem("silver_sheet");
    public static final DeferredItem<Item> NICKEL_SHEET = ITEMS.registerSimpleItem("nickel_sheet");
    public static final DeferredItem<Item> ZINC_SHEET = ITEMS.registerSimpleItem("zinc_sheet");
    public static final DeferredItem<Item> BRASS_SHEET = ITEMS.registerSimpleItem("brass_sheet");
    public static final DeferredItem<Item> BRONZE_SHEET = ITEMS.registerSimpleItem("bronze_sheet");
    public static final DeferredItem<Item> STEEL_SHEET = ITEMS.registerSimpleItem("steel_sheet");
    public static final DeferredItem<Item> ALUMINUM_SHEET = ITEMS.registerSimpleItem("aluminum_sheet");
    public static final DeferredItem<Item> INDUSTRIAL_SHEET = ITEMS.registerSimpleItem("industrial_sheet");
    public static final DeferredItem<Item> INFINITY_SHEET = ITEMS.registerSimpleItem("infinity_sheet");
    /**
     * The remaining entries are standalone materials outside the per-material groups; each is
     * still a plain Item with default properties.
     */
    public static final DeferredItem<Item> IRIDIUM_MESH = ITEMS.registerSimpleItem("iridium_mesh");
    public static final DeferredItem<Item> CARBON_PLATE = ITEMS.registerSimpleItem("carbon_plate");
    public static final DeferredItem<Item> BIO_MASS = ITEMS.registerSimpleItem("bio_mass");
    /**
     * Three solar core tiers registered as separate items; nothing in this class ties one tier to
     * another.
     */
    public static final DeferredItem<Item> SOLAR_CORE = ITEMS.registerSimpleItem("solar_core");
    public static final DeferredItem<Item> ADVANCED_SOLAR_CORE = ITEMS.registerSimpleItem("advanced_solar_core");
    public static final DeferredItem<Item> QUANTUM_SOLAR_CORE = ITEMS.registerSimpleItem("quantum_solar_core");
    /**
     * Three matter items, which are likewise independent plain items.
     */
    public static final DeferredItem<Item> RESIDUAL_MATTER = ITEMS.registerSimpleItem("residual_matter");
    public static final DeferredItem<Item> UNSTABLE_MATTER = ITEMS.registerSimpleItem("unstable_matter");
    public static final DeferredItem<Item> STABLE_MATTER = ITEMS.registerSimpleItem("stable_matter");
    public static final DeferredItem<Item> IRIDIUM = ITEMS.registerSimpleItem("iridium");
    public static final DeferredItem<Item> PLASTIC = ITEMS.registerSimpleItem("plastic");

    /**
     * Expects the mod's own event bus, which is where NeoForge fires the registration event.
     * Calling this static method first loads the class, so every field initialiser above has
     * already added its entry to ITEMS before the register is attached. DeferredRegister refuses
     * to be attached a second time.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
