// Stand-in for Minecraft's Items: the vanilla items this project names, registered with their ids.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item MOSSY_COBBLESTONE = block(Blocks.MOSSY_COBBLESTONE);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item BARRIER = block(Blocks.BARRIER);
    public static final Item LIGHT = block(Blocks.LIGHT);
    public static final Item CHEST = block(Blocks.CHEST);
    /**
     * Command and structure blocks are plain block items here, unlike the game, where they are of
     * epic rarity and only a player with operator rights can place their block.
     */
    public static final Item COMMAND_BLOCK = block(Blocks.COMMAND_BLOCK);
    public static final Item STRUCTURE_BLOCK = block(Blocks.STRUCTURE_BLOCK);
    public static final Item LEVER = block(Blocks.LEVER);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);
    public static final Item REDSTONE_LAMP = block(Blocks.REDSTONE_LAMP);
    /**
     * Anvil, comparator, hopper, piston, redstone torch and sticky piston are plain items here and
     * tied to no block, unlike the game, where each is the item of its block.
     */
    public static final Item ANVIL = register("anvil", Item::new, new Item.Properties());
    public static final Item CLOCK = register("clock", Item::new, new Item.Properties());
    public static final Item COMPARATOR = register("comparator", Item::new, new Item.Properties());
    public static final Item COMPASS = register("compass", Item::new, new Item.Properties());
    /**
     * A plain item with the default stack size, unlike the game's ender pearl, which stacks to 16
     * and is thrown on use.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties());
    public static final Item HONEYCOMB = register("honeycomb", Item::new, new Item.Properties());
    public static final Item HOPPER = register("hopper", Item::new, new Item.Properties());
    public static final Item PISTON = register("piston", Item::new, new Item.Properties());
    public static final Item REDSTONE_TORCH = register("redstone_torch", Item::new, new Item.Properties());
    public static final Item STICKY_PISTON = register("sticky_piston", Item::new, new Item.Properties());
    /**
     * A plain item here, with no food and no crop block, while in the game the carrot is eaten and
     * plants carrots.
     */
    public static final Item CARROT = register("carrot", Item::new, new Item.Properties());
    /**
     * Only the stack size is set here, while in the game the debug stick is also of epic rarity
     * and always glints.
     */
    public static final Item DEBUG_STICK = register("debug_stick", Item::new, new Item.Properties().stacksTo(1));
    public static final Item GOLDEN_AXE = register("golden_axe", Item::new, new Item.Properties().durability(32));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", Item::new, new Item.Properties().durability(64));
    public static final Item BUCKET = register("bucket", p -> new BucketItem(Fluids.EMPTY, p), new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", p -> new BucketItem(Fluids.WATER, p), new Item.Properties().stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", p -> new BucketItem(Fluids.LAVA, p), new Item.Properties().stacksTo(1));
    public static final Item DIAMOND = register("diamond", Item::new, new Item.Properties());
    public static final Item STICK = register("stick", Item::new, new Item.Properties());
    /**
     * Swords and tools here, like the golden axe above and the shovel and axe below, carry only a
     * durability, while in the game their material also gives them attack damage, attack speed and
     * the blocks they mine well.
     */
    public static final Item IRON_SWORD = register("iron_sword", Item::new, new Item.Properties().durability(250));
    public static final Item DIAMOND_SWORD = register("diamond_sword", Item::new, new Item.Properties().durability(1561));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new, new Item.Properties().durability(250));
    public static final Item BREAD = register("bread", Item::new, new Item.Properties().food(new net.minecraft.world.food.FoodProperties(5, 6.0F, false)));
    public static final Item POTION = register("potion", Item::new, new Item.Properties().stacksTo(1).component(net.minecraft.core.component.DataComponents.POTION_CONTENTS, net.minecraft.world.item.alchemy.PotionContents.EMPTY));
    public static final Item SPLASH_POTION = register("splash_potion", Item::new, new Item.Properties().stacksTo(1).component(net.minecraft.core.component.DataComponents.POTION_CONTENTS, net.minecraft.world.item.alchemy.PotionContents.EMPTY));
    public static final Item LINGERING_POTION = register("lingering_potion", Item::new, new Item.Properties().stacksTo(1).component(net.minecraft.core.component.DataComponents.POTION_CONTENTS, net.minecraft.world.item.alchemy.PotionContents.EMPTY));
    /**
     * Only the rarity is set here, while in the game the bottle also always glints and is thrown
     * on use.
     */
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item WHITE_CONCRETE = block(Blocks.WHITE_CONCRETE);
    public static final Item ORANGE_CONCRETE = block(Blocks.ORANGE_CONCRETE);
    public static final Item MAGENTA_CONCRETE = block(Blocks.MAGENTA_CONCRETE);
    public static final Item LIGHT_BLUE_CONCRETE = block(Blocks.LIGHT_BLUE_CONCRETE);
    public static final Item YELLOW_CONCRETE = block(Blocks.YELLOW_CONCRETE);
    public static final Item LIME_CONCRETE = block(Blocks.LIME_CONCRETE);
    public static final Item PINK_CONCRETE = block(Blocks.PINK_CONCRETE);
    public static final Item GRAY_CONCRETE = block(Blocks.GRAY_CONCRETE);
    public static final Item LIGHT_GRAY_CONCRETE = block(Blocks.LIGHT_GRAY_CONCRETE);
    public static final Item CYAN_CONCRETE = block(Blocks.CYAN_CONCRETE);
    public static final Item PURPLE_CONCRETE = block(Blocks.PURPLE_CONCRETE);
    public static final Item BLUE_CONCRETE = block(Blocks.BLUE_CONCRETE);
    public static final Item BROWN_CONCRETE = block(Blocks.BROWN_CONCRETE);
    public static final Item GREEN_CONCRETE = block(Blocks.GREEN_CONCRETE);
    public static final Item RED_CONCRETE = block(Blocks.RED_CONCRETE);
    public static final Item BLACK_CONCRETE = block(Blocks.BLACK_CONCRETE);
    public static final Item IRON_BLOCK = block(Blocks.IRON_BLOCK);
    public static final Item GOLD_BLOCK = block(Blocks.GOLD_BLOCK);

    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item STRIPPED_OAK_LOG = block(Blocks.STRIPPED_OAK_LOG);
    public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item COAL_ORE = block(Blocks.COAL_ORE);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item TORCH = block(Blocks.TORCH);
    public static final Item BEE_NEST = block(Blocks.BEE_NEST);
    public static final Item WHEAT_SEEDS = register("wheat_seeds", p -> new BlockItem(Blocks.WHEAT, p), new Item.Properties());
    public static final Item WHEAT = register("wheat", Item::new, new Item.Properties());
    public static final Item BONE_MEAL = register("bone_meal", BoneMealItem::new, new Item.Properties());
    public static final Item COD = register("cod", Item::new, new Item.Properties());
    public static final Item SALMON = register("salmon", Item::new, new Item.Properties());
    public static final Item NAME_TAG = register("name_tag", Item::new, new Item.Properties());
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Item.Properties().durability(64));
    public static final Item SHIELD = register("shield", ShieldItem::new, new Item.Properties().durability(336));
    public static final Item IRON_SHOVEL = register("iron_shovel", Item::new, new Item.Properties().durability(250));
    public static final Item IRON_AXE = register("iron_axe", Item::new, new Item.Properties().durability(250));
    public static final Item IRON_HOE = register("iron_hoe", HoeItem::new, new Item.Properties().durability(250));
    public static final Item RAW_IRON = register("raw_iron", Item::new, new Item.Properties());
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", Item::new, new Item.Properties());
    public static final Item EMERALD = register("emerald", Item::new, new Item.Properties());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", Item::new, new Item.Properties());
    /**
     * Redstone is a plain item here, though in the game it places redstone wire.
     */
    public static final Item REDSTONE = register("redstone", Item::new, new Item.Properties());    public static final Item BOOK = register("book", Item::new, new Item.Properties());
    public static final Item FIRE_CHARGE = register("fire_charge", Item::new, new Item.Properties());

    private Items() {
    }

    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), p -> new BlockItem(block, p), new Item.Properties());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key.identifier(), factory.apply(properties.setId(key)));
    }
}
