/*
 * Registers the mod's items and its pedestal blocks through two deferred registers, which register
 * attaches to the mod event bus. Most entries hand registerItem a factory and a fresh
 * Item.Properties. The orb lists go through stages, which registers three numbered items per name,
 * and pedestals go through pedestal, which registers a block and a block item with the same id.
 * Factories that need other registries, such as the spawn eggs and buckets, call get on entity or
 * fluid holders inside the factory, so those lookups happen only when the item registry fires.
 * Every field is static and is set during class initialization in file order, which is also the
 * order in which entries are added to the registers.
 */
package com.Telsalor.Nexus.Mod.item;

import com.Telsalor.Nexus.Mod.block.custom.pedestals.CreativityPedestal;
import com.Telsalor.Nexus.Mod.block.custom.pedestals.DecorPedestal;
import com.Telsalor.Nexus.Mod.block.custom.pedestals.ExplorationPedestal;
import com.Telsalor.Nexus.Mod.block.custom.pedestals.MagicPedestal;
import com.Telsalor.Nexus.Mod.block.custom.pedestals.ResourcePedestal;
import com.Telsalor.Nexus.Mod.block.custom.pedestals.TechPedestal;
import com.Telsalor.Nexus.Mod.entity.ModEntities;
import com.Telsalor.Nexus.Mod.fluid.ModFluids;
import com.Telsalor.Nexus.Mod.item.custom.EnergyBladeItem;
import com.Telsalor.Nexus.Mod.item.custom.ImperialInfinityArmorItem;
import com.Telsalor.Nexus.Mod.item.custom.InfinityArmorItem;
import com.Telsalor.Nexus.Mod.item.custom.ModAxe;
import com.Telsalor.Nexus.Mod.item.custom.ModHoe;
import com.Telsalor.Nexus.Mod.item.custom.ModPickaxe;
import com.Telsalor.Nexus.Mod.item.custom.ModShovel;
import com.Telsalor.Nexus.Mod.item.custom.PaxelItem;
import com.Telsalor.Nexus.Mod.item.custom.PedestalBlockItem;
import com.Telsalor.Nexus.Mod.item.custom.ToolkitItem;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Creativity;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Decorative;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Exploration;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Magic;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Technology;

import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItemsAdditions {
    /**
     * Both registers use the mod namespace; pedestal fills both of them, so register attaches
     * both.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("infinity_nexus_mod");
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("infinity_nexus_mod");

    /**
     * stacksTo(1) keeps the blade and the toolkit to one per stack; their behaviour lives in their
     * own item classes.
     */
    public static final DeferredItem<Item> ENERGY_BLADE = ITEMS.registerItem("energy_blade", EnergyBladeItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> TOOLKIT = ITEMS.registerItem("toolkit", ToolkitItem::new, new Item.Properties().stacksTo(1));

    /**
     * All three bows are vanilla BowItem and differ only in durability, which doubles with each
     * tier: 1500, 3000, 6000.
     */
    public static final DeferredItem<Item> CARBON_BOW = ITEMS.registerItem("carbon_bow", BowItem::new, new Item.Properties().durability(1500));
    public static final DeferredItem<Item> INFINITY_BOW = ITEMS.registerItem("infinity_bow", BowItem::new, new Item.Properties().durability(3000));
    public static final DeferredItem<Item> IMPERIAL_INFINITY_BOW = ITEMS.registerItem("imperial_infinity_bow", BowItem::new, new Item.Properties().durability(6000));

    // Orbs, one item per stage (0 to 2)
    public static final List<DeferredItem<Item>> CREATIVITY_ORBS = stages("creativity_orb", stage -> p -> new Creativity(p.stacksTo(1), stage));
    /**
     * The third argument is 64 << (stage * 2), so 64 at stage 0, 256 at stage 1 and 1024 at stage
     * 2. This orb sets no stack size on its properties.
     */
    public static final List<DeferredItem<Item>> DECORATIVE_ORBS = stages("decorative_orb", stage -> p -> new Decorative(p, stage, 64 << (stage * 2)));
    /**
     * Exploration orbs stack to 16, while the creativity, magic and technology orbs use
     * stacksTo(1).
     */
    public static final List<DeferredItem<Item>> EXPLORATION_ORBS = stages("exploration_orb", stage -> p -> new Exploration(p.stacksTo(16), stage));
    /**
     * The third argument is 5 * (stage + 1), so 5, 10 and 15 for stages 0, 1 and 2.
     */
    public static final List<DeferredItem<Item>> MAGIC_ORBS = stages("magic_orb", stage -> p -> new Magic(p.stacksTo(1), stage, 5 * (stage + 1)));
    /**
     * Like every orb list, this one holds three items, technology_orb_0 to technology_orb_2, and
     * index i is stage i.
     */
    public static final List<DeferredItem<Item>> TECHNOLOGY_ORBS = stages("technology_orb", stage -> p -> new Technology(p.stacksTo(1), stage));

    // Tools
    public static final DeferredItem<Item> CARBON_PICKAXE = ITEMS.registerItem("carbon_pickaxe", p -> new ModPickaxe(ModToolTiers.CARBON, p), new Item.Properties());
    /**
     * Carbon tools use the CARBON tier and the mod's tool classes with no extra settings; the same
     * four classes come back with the INFINITY and IMPERIAL tiers below.
     */
    public static final DeferredItem<Item> CARBON_AXE = ITEMS.registerItem("carbon_axe", p -> new ModAxe(ModToolTiers.CARBON, p), new Item.Properties());
    public static final DeferredItem<Item> CARBON_SHOVEL = ITEMS.registerItem("carbon_shovel", p -> new ModShovel(ModToolTiers.CARBON, p), new Item.Properties());
    public static final DeferredItem<Item> CARBON_HOE = ITEMS.registerItem("carbon_hoe", p -> new ModHoe(ModToolTiers.CARBON, p), new Item.Properties());

    /**
     * The paxel takes an empty Component and false as its last two arguments; the imperial paxel
     * passes true in that place.
     */
    public static final DeferredItem<Item> INFINITY_PAXEL = ITEMS.registerItem("infinity_paxel", p -> new PaxelItem(ModToolTiers.INFINITY, p, Component.empty(), false), new Item.Properties());
    /**
     * The infinity pickaxe, axe, shovel and hoe reuse the carbon tool classes with the INFINITY
     * tier.
     */
    public static final DeferredItem<Item> INFINITY_PICKAXE = ITEMS.registerItem("infinity_pickaxe", p -> new ModPickaxe(ModToolTiers.INFINITY, p), new Item.Properties());
    public static final DeferredItem<Item> INFINITY_AXE = ITEMS.registerItem("infinity_axe", p -> new ModAxe(ModToolTiers.INFINITY, p), new Item.Properties());
    public static final DeferredItem<Item> INFINITY_SHOVEL = ITEMS.registerItem("infinity_shovel", p -> new ModShovel(ModToolTiers.INFINITY, p), new Item.Properties());
    public static final DeferredItem<Item> INFINITY_HOE = ITEMS.registerItem("infinity_hoe", p -> new ModHoe(ModToolTiers.INFINITY, p), new Item.Properties());

    /**
     * Imperial tools use the IMPERIAL tier; apart from the paxel's true flag, they mirror the
     * infinity set.
     */
    public static final DeferredItem<Item> IMPERIAL_INFINITY_PAXEL = ITEMS.registerItem("imperial_infinity_paxel", p -> new PaxelItem(ModToolTiers.IMPERIAL, p, Component.empty(), true), new Item.Properties());
    public static final DeferredItem<Item> IMPERIAL_INFINITY_PICKAXE = ITEMS.registerItem("imperial_infinity_pickaxe", p -> new ModPickaxe(ModToolTiers.IMPERIAL, p), new Item.Properties());
    public static final DeferredItem<Item> IMPERIAL_INFINITY_AXE = ITEMS.registerItem("imperial_infinity_axe", p -> new ModAxe(ModToolTiers.IMPERIAL, p), new Item.Properties());
    public static final DeferredItem<Item> IMPERIAL_INFINITY_SHOVEL = ITEMS.registerItem("imperial_infinity_shovel", p -> new ModShovel(ModToolTiers.IMPERIAL, p), new Item.Properties());
    public static final DeferredItem<Item> IMPERIAL_INFINITY_HOE = ITEMS.registerItem("imperial_infinity_hoe", p -> new ModHoe(ModToolTiers.IMPERIAL, p), new Item.Properties());

    // Armour
    public static final DeferredItem<Item> CARBON_HELMET = ITEMS.registerItem("carbon_helmet", p -> new Item(p.humanoidArmor(ModArmorMaterials.CARBON, ArmorType.HELMET)), new Item.Properties());
    /**
     * Carbon armour pieces are plain Items, and Properties.humanoidArmor applies the CARBON
     * material and the slot.
     */
    public static final DeferredItem<Item> CARBON_CHESTPLATE = ITEMS.registerItem("carbon_chestplate", p -> new Item(p.humanoidArmor(ModArmorMaterials.CARBON, ArmorType.CHESTPLATE)), new Item.Properties());
    public static final DeferredItem<Item> CARBON_LEGGINGS = ITEMS.registerItem("carbon_leggings", p -> new Item(p.humanoidArmor(ModArmorMaterials.CARBON, ArmorType.LEGGINGS)), new Item.Properties());
    public static final DeferredItem<Item> CARBON_BOOTS = ITEMS.registerItem("carbon_boots", p -> new Item(p.humanoidArmor(ModArmorMaterials.CARBON, ArmorType.BOOTS)), new Item.Properties());

    /**
     * Unlike carbon armour, the infinity pieces pass material, slot and properties as constructor
     * arguments of their own class.
     */
    public static final DeferredItem<Item> INFINITY_HELMET = ITEMS.registerItem("infinity_helmet", p -> new InfinityArmorItem(ModArmorMaterials.INFINITY, ArmorType.HELMET, p), new Item.Properties());
    public static final DeferredItem<Item> INFINITY_CHESTPLATE = ITEMS.registerItem("infinity_chestplate", p -> new InfinityArmorItem(ModArmorMaterials.INFINITY, ArmorType.CHESTPLATE, p), new Item.Properties());
    public static final DeferredItem<Item> INFINITY_LEGGINGS = ITEMS.registerItem("infinity_leggings", p -> new InfinityArmorItem(ModArmorMaterials.INFINITY, ArmorType.LEGGINGS, p), new Item.Properties());
    public static final DeferredItem<Item> INFINITY_BOOTS = ITEMS.registerItem("infinity_boots", p -> new InfinityArmorItem(ModArmorMaterials.INFINITY, ArmorType.BOOTS, p), new Item.Properties());

    /**
     * Imperial armour follows the same per-slot layout as the infinity set, with the IMPERIAL
     * material.
     */
    public static final DeferredItem<Item> IMPERIAL_INFINITY_HELMET = ITEMS.registerItem("imperial_infinity_helmet", p -> new ImperialInfinityArmorItem(ModArmorMaterials.IMPERIAL, ArmorType.HELMET, p), new Item.Properties());
    public static final DeferredItem<Item> IMPERIAL_INFINITY_CHESTPLATE = ITEMS.registerItem("imperial_infinity_chestplate", p -> new ImperialInfinityArmorItem(ModArmorMaterials.IMPERIAL, ArmorType.CHESTPLATE, p), new Item.Properties());
    public static final DeferredItem<Item> IMPERIAL_INFINITY_LEGGINGS = ITEMS.registerItem("imperial_infinity_leggings", p -> new ImperialInfinityArmorItem(ModArmorMaterials.IMPERIAL, ArmorType.LEGGINGS, p), new Item.Properties());
    public static final DeferredItem<Item> IMPERIAL_INFINITY_BOOTS = ITEMS.registerItem("imperial_infinity_boots", p -> new ImperialInfinityArmorItem(ModArmorMaterials.IMPERIAL, ArmorType.BOOTS, p), new Item.Properties());

    // Pedestals, each with its GeckoLib block item named after the pedestal
    public static final DeferredBlock<Block> CREATIVITY_PEDESTAL = pedestal("creativity", CreativityPedestal::new);
    /**
     * Each pedestal call registers a block and an item with the id name_pedestal, so this entry's
     * id is decor_pedestal.
     */
    public static final DeferredBlock<Block> DECOR_PEDESTAL = pedestal("decor", DecorPedestal::new);
    public static final DeferredBlock<Block> EXPLORATION_PEDESTAL = pedestal("exploration", ExplorationPedestal::new);
    public static final DeferredBlock<Block> MAGIC_PEDESTAL = pedestal("magic", MagicPedestal::new);
    public static final DeferredBlock<Block> RESOURCE_PEDESTAL = pedestal("resource", ResourcePedestal::new);
    /**
     * The pedestals all share strength 3.0 and noOcclusion from pedestal; only the block class and
     * the id prefix differ.
     */
    public static final DeferredBlock<Block> TECH_PEDESTAL = pedestal("tech", TechPedestal::new);

    // Spawn eggs
    public static final DeferredItem<Item> ASGREON_SPAWN_EGG = ITEMS.registerItem("asgreon_spawn_egg", p -> new SpawnEggItem(p.spawnEgg(ModEntities.ASGREON.get())), new Item.Properties());
    /**
     * get on the entity holder runs only inside the factory, when items register, and not at class
     * initialization. This egg spawns the FLARON type even though that type shares Asgreon's
     * class.
     */
    public static final DeferredItem<Item> FLARON_SPAWN_EGG = ITEMS.registerItem("flaron_spawn_egg", p -> new SpawnEggItem(p.spawnEgg(ModEntities.FLARON.get())), new Item.Properties());

    /**
     * Registers name_0, name_1 and name_2 right away, because toList is a terminal step, and
     * returns them in stage order in an unmodifiable list. factory.apply(stage) fixes the stage
     * first; registerItem then supplies fresh properties to the returned function, so each stage
     * gets its own Properties object.
     */
    private static List<DeferredItem<Item>> stages(String name, java.util.function.IntFunction<Function<Item.Properties, Item>> factory) {
        return IntStream.range(0, 3)
                .mapToObj(stage -> ITEMS.registerItem(name + "_" + stage, factory.apply(stage), new Item.Properties()))
                .toList();
    }

    /**
     * For the name magic, this registers the block magic_pedestal with strength 3.0 and no
     * occlusion, then an item with the same id. The item factory resolves the block holder with
     * get only when items register. Only the block holder is returned; the item is kept just in
     * the register.
     */
    private static DeferredBlock<Block> pedestal(String name, Function<BlockBehaviour.Properties, ? extends Block> factory) {
        DeferredBlock<Block> block = BLOCKS.registerBlock(name + "_pedestal", factory,
                BlockBehaviour.Properties.of().strength(3.0F).noOcclusion());
        // useBlockDescriptionPrefix gives the item the block's description id, and the bare name,
        // such as magic, is passed on to the item.
        ITEMS.registerItem(name + "_pedestal", p -> new PedestalBlockItem(block.get(), p.useBlockDescriptionPrefix(), name), new Item.Properties());
        return block;
    }

    /**
     * Every static field, including those declared below this method, is already set before this
     * runs, since calling it first completes class initialization in file order.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
        // The order of these two calls does not set the registration order; each register's
        // entries are created when its own registry fires.
        BLOCKS.register(eventBus);
    }

    // ---- remaining plain items ----
    public static final DeferredItem<Item> INFINITY_INGOT = ITEMS.registerSimpleItem("infinity_ingot");
    public static final DeferredItem<Item> LEAD_INGOT = ITEMS.registerSimpleItem("lead_ingot");
    public static final DeferredItem<Item> ALUMINUM_INGOT = ITEMS.registerSimpleItem("aluminum_ingot");
    public static final DeferredItem<Item> NICKEL_INGOT = ITEMS.registerSimpleItem("nickel_ingot");
    public static final DeferredItem<Item> ZINC_INGOT = ITEMS.registerSimpleItem("zinc_ingot");
    public static final DeferredItem<Item> SILVER_INGOT = ITEMS.registerSimpleItem("silver_ingot");
    public static final DeferredItem<Item> TIN_INGOT = ITEMS.registerSimpleItem("tin_ingot");
    public static final DeferredItem<Item> INVAR_INGOT = ITEMS.registerSimpleItem("invar_ingot");
    public static final DeferredItem<Item> URANIUM_INGOT = ITEMS.registerSimpleItem("uranium_ingot");
    public static final DeferredItem<Item> BRASS_INGOT = ITEMS.registerSimpleItem("brass_ingot");
    public static final DeferredItem<Item> BRONZE_INGOT = ITEMS.registerSimpleItem("bronze_ingot");
    public static final DeferredItem<Item> STEEL_INGOT = ITEMS.registerSimpleItem("steel_ingot");
    public static final DeferredItem<Item> GRAPHITE_INGOT = ITEMS.registerSimpleItem("graphite_ingot");
    public static final DeferredItem<Item> IRIDIUM_INGOT = ITEMS.registerSimpleItem("iridium_ingot");
    public static final DeferredItem<Item> INFINITY_NUGGET = ITEMS.registerSimpleItem("infinity_nugget");
    public static final DeferredItem<Item> LEAD_NUGGET = ITEMS.registerSimpleItem("lead_nugget");
    public static final DeferredItem<Item> ALUMINUM_NUGGET = ITEMS.registerSimpleItem("aluminum_nugget");
    public static final DeferredItem<Item> NICKEL_NUGGET = ITEMS.registerSimpleItem("nickel_nugget");
    public static final DeferredItem<Item> ZINC_NUGGET = ITEMS.registerSimpleItem("zinc_nugget");
    public static final DeferredItem<Item> SILVER_NUGGET = ITEMS.registerSimpleItem("silver_nugget");
    public static final DeferredItem<Item> TIN_NUGGET = ITEMS.registerSimpleItem("tin_nugget");
    public static final DeferredItem<Item> INVAR_NUGGET = ITEMS.registerSimpleItem("invar_nugget");
    public static final DeferredItem<Item> URANIUM_NUGGET = ITEMS.registerSimpleItem("uranium_nugget");
    public static final DeferredItem<Item> BRASS_NUGGET = ITEMS.registerSimpleItem("brass_nugget");
    public static final DeferredItem<Item> BRONZE_NUGGET = ITEMS.registerSimpleItem("bronze_nugget");
    public static final DeferredItem<Item> STEEL_NUGGET = ITEMS.registerSimpleItem("steel_nugget");
    public static final DeferredItem<Item> INFINIUM_STELLARUM_INGOT = ITEMS.registerSimpleItem("infinium_stellarum_ingot");
    public static final DeferredItem<Item> INFINITY_DUST = ITEMS.registerSimpleItem("infinity_dust");
    public static final DeferredItem<Item> IRON_DUST = ITEMS.registerSimpleItem("iron_dust");
    public static final DeferredItem<Item> COPPER_DUST = ITEMS.registerSimpleItem("copper_dust");
    public static final DeferredItem<Item> GOLD_DUST = ITEMS.registerSimpleItem("gold_dust");
    public static final DeferredItem<Item> LEAD_DUST = ITEMS.registerSimpleItem("lead_dust");
    public static final DeferredItem<Item> ALUMINUM_DUST = ITEMS.registerSimpleItem("aluminum_dust");
    public static final DeferredItem<Item> NICKEL_DUST = ITEMS.registerSimpleItem("nickel_dust");
    public static final DeferredItem<Item> ZINC_DUST = ITEMS.registerSimpleItem("zinc_dust");
    public static final DeferredItem<Item> SILVER_DUST = ITEMS.registerSimpleItem("silver_dust");
    public static final DeferredItem<Item> TIN_DUST = ITEMS.registerSimpleItem("tin_dust");
    public static final DeferredItem<Item> INVAR_DUST = ITEMS.registerSimpleItem("invar_dust");
    public static final DeferredItem<Item> URANIUM_DUST = ITEMS.registerSimpleItem("uranium_dust");
    public static final DeferredItem<Item> BRASS_DUST = ITEMS.registerSimpleItem("brass_dust");
    public static final DeferredItem<Item> BRONZE_DUST = ITEMS.registerSimpleItem("bronze_dust");
    public static final DeferredItem<Item> STEEL_DUST = ITEMS.registerSimpleItem("steel_dust");
    public static final DeferredItem<Item> GRAPHITE_DUST = ITEMS.registerSimpleItem("graphite_dust");
    public static final DeferredItem<Item> DIAMOND_DUST = ITEMS.registerSimpleItem("diamond_dust");
    public static final DeferredItem<Item> RAW_INFINITY = ITEMS.registerSimpleItem("raw_infinity");
    public static final DeferredItem<Item> RAW_LEAD = ITEMS.registerSimpleItem("raw_lead");
    public static final DeferredItem<Item> RAW_ALUMINUM = ITEMS.registerSimpleItem("raw_aluminum");
    public static final DeferredItem<Item> RAW_NICKEL = ITEMS.registerSimpleItem("raw_nickel");
    public static final DeferredItem<Item> RAW_ZINC = ITEMS.registerSimpleItem("raw_zinc");
    public static final DeferredItem<Item> RAW_SILVER = ITEMS.registerSimpleItem("raw_silver");
    public static final DeferredItem<Item> RAW_TIN = ITEMS.registerSimpleItem("raw_tin");
    public static final DeferredItem<Item> RAW_URANIUM = ITEMS.registerSimpleItem("raw_uranium");
    public static final DeferredItem<Item> INFINITY_SINGULARITY = ITEMS.registerSimpleItem("infinity_singularity");
    public static final DeferredItem<Item> ITEM_DISLOCATOR = ITEMS.registerSimpleItem("item_dislocator");
    public static final DeferredItem<Item> PORTAL_ACTIVATOR = ITEMS.registerSimpleItem("portal_activator");
    /**
     * Swords are plain Items set up by Properties.sword with the tier, a 3.0 attack damage bonus
     * and -2.4 attack speed; the carbon and imperial swords use the same two numbers.
     */
    public static final DeferredItem<Item> INFINITY_SWORD = ITEMS.registerItem("infinity_sword", p -> new Item(p.sword(ModToolTiers.INFINITY, 3.0F, -2.4F)), new Item.Properties());
    /**
     * The hammers are built as ModPickaxe with their tier, the same class as that tier's pickaxe.
     */
    public static final DeferredItem<Item> INFINITY_HAMMER = ITEMS.registerItem("infinity_hammer", p -> new ModPickaxe(ModToolTiers.INFINITY, p), new Item.Properties());
    public static final DeferredItem<Item> CARBON_SWORD = ITEMS.registerItem("carbon_sword", p -> new Item(p.sword(ModToolTiers.CARBON, 3.0F, -2.4F)), new Item.Properties());
    public static final DeferredItem<Item> IMPERIAL_INFINITY_SWORD = ITEMS.registerItem("imperial_infinity_sword", p -> new Item(p.sword(ModToolTiers.IMPERIAL, 3.0F, -2.4F)), new Item.Properties());
    /**
     * Same construction as the infinity hammer, but with the IMPERIAL tier.
     */
    public static final DeferredItem<Item> IMPERIAL_INFINITY_HAMMER = ITEMS.registerItem("imperial_infinity_hammer", p -> new ModPickaxe(ModToolTiers.IMPERIAL, p), new Item.Properties());
    public static final DeferredItem<Item> BASIC_CIRCUIT = ITEMS.registerSimpleItem("basic_circuit");
    public static final DeferredItem<Item> ADVANCED_CIRCUIT = ITEMS.registerSimpleItem("advanced_circuit");
    public static final DeferredItem<Item> STARCH = ITEMS.registerSimpleItem("starch");
    public static final DeferredItem<Item> STRAINER = ITEMS.registerSimpleItem("strainer");
    public static final DeferredItem<Item> PLASTIC_GOO = ITEMS.registerSimpleItem("plastic_goo");
    public static final DeferredItem<Item> GLYCERIN = ITEMS.registerSimpleItem("glycerin");
    public static final DeferredItem<Item> SLICED_APPLE = ITEMS.registerSimpleItem("sliced_apple");
    public static final DeferredItem<Item> KNIFE = ITEMS.registerSimpleItem("knife");
    public static final DeferredItem<Item> TRANSLOCATOR_LINK = ITEMS.registerSimpleItem("translocator_link");
    /**
     * Each bucket reads its source fluid with get inside the factory, so the fluid holder is
     * resolved only when the item is built; each bucket stacks to 1. ModFluids' properties point
     * back at these bucket holders, which links fluid and bucket both ways.
     */
    public static final DeferredItem<Item> BUCKET_LUBRICANT = ITEMS.registerItem("bucket_lubricant", p -> new BucketItem(ModFluids.LUBRICANT_SOURCE.get(), p.stacksTo(1)), new Item.Properties());
    public static final DeferredItem<Item> BUCKET_ETHANOL = ITEMS.registerItem("bucket_ethanol", p -> new BucketItem(ModFluids.ETHANOL_SOURCE.get(), p.stacksTo(1)), new Item.Properties());
    public static final DeferredItem<Item> BUCKET_OIL = ITEMS.registerItem("bucket_oil", p -> new BucketItem(ModFluids.OIL_SOURCE.get(), p.stacksTo(1)), new Item.Properties());
    public static final DeferredItem<Item> BUCKET_VINEGAR = ITEMS.registerItem("bucket_vinegar", p -> new BucketItem(ModFluids.VINEGAR_SOURCE.get(), p.stacksTo(1)), new Item.Properties());
    public static final DeferredItem<Item> BUCKET_SUGARCANE_JUICE = ITEMS.registerItem("bucket_sugarcane_juice", p -> new BucketItem(ModFluids.SUGARCANE_JUICE_SOURCE.get(), p.stacksTo(1)), new Item.Properties());
    public static final DeferredItem<Item> BUCKET_WINE = ITEMS.registerItem("bucket_wine", p -> new BucketItem(ModFluids.WINE_SOURCE.get(), p.stacksTo(1)), new Item.Properties());
    public static final DeferredItem<Item> BUCKET_EXPERIENCE = ITEMS.registerItem("bucket_experience", p -> new BucketItem(ModFluids.EXPERIENCE_SOURCE.get(), p.stacksTo(1)), new Item.Properties());
    public static final DeferredItem<Item> BUCKET_STARLIQUID = ITEMS.registerItem("bucket_starliquid", p -> new BucketItem(ModFluids.STARLIQUID_SOURCE.get(), p.stacksTo(1)), new Item.Properties());
    /**
     * The bucket ids put bucket_ first, so this one is bucket_potato_juice rather than
     * potato_juice_bucket.
     */
    public static final DeferredItem<Item> BUCKET_POTATO_JUICE = ITEMS.registerItem("bucket_potato_juice", p -> new BucketItem(ModFluids.POTATO_JUICE_SOURCE.get(), p.stacksTo(1)), new Item.Properties());
    /**
     * The bottles are plain items with no link to the fluids above.
     */
    public static final DeferredItem<Item> ALCOHOL_BOTTLE = ITEMS.registerSimpleItem("alcohol_bottle");
    public static final DeferredItem<Item> VINEGAR_BOTTLE = ITEMS.registerSimpleItem("vinegar_bottle");
    public static final DeferredItem<Item> SUGARCANE_JUICE_BOTTLE = ITEMS.registerSimpleItem("sugarcane_juice_bottle");
    public static final DeferredItem<Item> WINE_BOTTLE = ITEMS.registerSimpleItem("wine_bottle");
    public static final DeferredItem<Item> TERRAIN_MARKER = ITEMS.registerSimpleItem("terrain_marker");
    public static final DeferredItem<Item> HAMMER_RANGE_UPGRADE = ITEMS.registerSimpleItem("hammer_range_upgrade");
    public static final DeferredItem<Item> STAR_FRAGMENT = ITEMS.registerSimpleItem("star_fragment");
    /**
     * Entries join the item register in the order their initializers run, which is their order in
     * the file, so this is the last item added.
     */
    public static final DeferredItem<Item> FRACTAL = ITEMS.registerSimpleItem("fractal");
}
