/*
 * Declares the mod's blocks and block items in two deferred registers under infinity_nexus_mod.
 * The helper cube registers a plain block of strength 3 that needs the correct tool to drop, plus
 * a BlockItem. The helper machine registers a block built by a factory, with strength 3 and no
 * occlusion, plus a ModBlockItem. In both cases the item has the block's name. The liquid blocks
 * go straight to BLOCKS and get no item. The fields run in declaration order at class load, but
 * the factories inside them only run once register() has attached both registers and the bus fires
 * registration.
 */
package com.Telsalor.Nexus.Mod.block;

import com.Telsalor.Nexus.Mod.block.custom.BaseMachineBlock;
import com.Telsalor.Nexus.Mod.block.custom.Battery;
import com.Telsalor.Nexus.Mod.block.custom.Depot;
import com.Telsalor.Nexus.Mod.block.custom.Infuser;
import com.Telsalor.Nexus.Mod.block.custom.MobCrusher;
import com.Telsalor.Nexus.Mod.block.custom.Placer;
import com.Telsalor.Nexus.Mod.block.custom.Tank;
import com.Telsalor.Nexus.Mod.block.custom.TranslocatorBase;
import com.Telsalor.Nexus.Mod.block.entity.ModBlockEntities;
import com.Telsalor.Nexus.Mod.fluid.ModFluids;
import com.Telsalor.Nexus.Mod.item.custom.ModBlockItem;

import java.util.function.Function;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The cube blocks, the machine blocks (one per block entity type, each with a ModBlockItem) and the
 * liquid blocks of the mod's fluids.
 */
public class ModBlocksAdditions {
    /**
     * Blocks and items sit in separate registers, and register() must attach both, or none of
     * these holders will ever resolve.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("infinity_nexus_mod");
    /**
     * Uses the same namespace as BLOCKS, so each block item shares its block's id.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("infinity_nexus_mod");

    /**
     * Every field up to the machines goes through cube, so each one also queues a BlockItem under
     * the same name.
     */
    public static final DeferredBlock<Block> INFINIUM_STELLARUM_BLOCK = cube("infinium_stellarum_block");
    public static final DeferredBlock<Block> INFINITY_BLOCK = cube("infinity_block");
    public static final DeferredBlock<Block> INFINITY_ORE = cube("infinity_ore");
    public static final DeferredBlock<Block> RAW_INFINITY_BLOCK = cube("raw_infinity_block");
    /**
     * The ore, deepslate ore and raw blocks all get the same strength and tool rule as the metal
     * blocks; cube makes no distinction between them.
     */
    public static final DeferredBlock<Block> DEEPSLATE_INFINITY_ORE = cube("deepslate_infinity_ore");
    public static final DeferredBlock<Block> LEAD_BLOCK = cube("lead_block");
    public static final DeferredBlock<Block> LEAD_ORE = cube("lead_ore");
    public static final DeferredBlock<Block> DEEPSLATE_LEAD_ORE = cube("deepslate_lead_ore");
    public static final DeferredBlock<Block> RAW_LEAD_BLOCK = cube("raw_lead_block");
    public static final DeferredBlock<Block> TIN_BLOCK = cube("tin_block");
    public static final DeferredBlock<Block> TIN_ORE = cube("tin_ore");
    public static final DeferredBlock<Block> DEEPSLATE_TIN_ORE = cube("deepslate_tin_ore");
    public static final DeferredBlock<Block> RAW_TIN_BLOCK = cube("raw_tin_block");
    public static final DeferredBlock<Block> SILVER_BLOCK = cube("silver_block");
    public static final DeferredBlock<Block> SILVER_ORE = cube("silver_ore");
    public static final DeferredBlock<Block> DEEPSLATE_SILVER_ORE = cube("deepslate_silver_ore");
    public static final DeferredBlock<Block> RAW_SILVER_BLOCK = cube("raw_silver_block");
    public static final DeferredBlock<Block> NICKEL_BLOCK = cube("nickel_block");
    public static final DeferredBlock<Block> NICKEL_ORE = cube("nickel_ore");
    public static final DeferredBlock<Block> DEEPSLATE_NICKEL_ORE = cube("deepslate_nickel_ore");
    public static final DeferredBlock<Block> RAW_NICKEL_BLOCK = cube("raw_nickel_block");
    public static final DeferredBlock<Block> ZINC_BLOCK = cube("zinc_block");
    public static final DeferredBlock<Block> ZINC_ORE = cube("zinc_ore");
    public static final DeferredBlock<Block> DEEPSLATE_ZINC_ORE = cube("deepslate_zinc_ore");
    public static final DeferredBlock<Block> RAW_ZINC_BLOCK = cube("raw_zinc_block");
    public static final DeferredBlock<Block> ALUMINUM_BLOCK = cube("aluminum_block");
    public static final DeferredBlock<Block> ALUMINUM_ORE = cube("aluminum_ore");
    public static final DeferredBlock<Block> DEEPSLATE_ALUMINUM_ORE = cube("deepslate_aluminum_ore");
    public static final DeferredBlock<Block> RAW_ALUMINUM_BLOCK = cube("raw_aluminum_block");
    public static final DeferredBlock<Block> URANIUM_BLOCK = cube("uranium_block");
    public static final DeferredBlock<Block> URANIUM_ORE = cube("uranium_ore");
    public static final DeferredBlock<Block> DEEPSLATE_URANIUM_ORE = cube("deepslate_uranium_ore");
    public static final DeferredBlock<Block> RAW_URANIUM_BLOCK = cube("raw_uranium_block");
    public static final DeferredBlock<Block> BRASS_BLOCK = cube("brass_block");
    public static final DeferredBlock<Block> BRONZE_BLOCK = cube("bronze_block");
    public static final DeferredBlock<Block> STEEL_BLOCK = cube("steel_block");
    /**
     * Asphalt also uses the plain cube settings.
     */
    public static final DeferredBlock<Block> ASPHALT = cube("asphalt");

    /**
     * Each machine gets its block entity type field as it stands, without calling get() while the
     * block is built. The string is a description handed to BaseMachineBlock.
     */
    public static final DeferredBlock<BaseMachineBlock> ASSEMBLER = machine("assembler", properties -> new BaseMachineBlock(properties, ModBlockEntities.ASSEMBLY_BE, "Assembles parts from its inputs and fluid."));
    public static final DeferredBlock<BaseMachineBlock> CRUSHER = machine("crusher", properties -> new BaseMachineBlock(properties, ModBlockEntities.CRUSHER_BE, "Crushes ores and blocks."));
    /**
     * Both depots share the Depot class and differ only in their block entity type field, and
     * neither takes a description.
     */
    public static final DeferredBlock<Depot> DEPOT = machine("depot", properties -> new Depot(properties, ModBlockEntities.DEPOT_BE));
    public static final DeferredBlock<Depot> DEPOT_STONE = machine("depot_stone", properties -> new Depot(properties, ModBlockEntities.DEPOT_STONE_BE));
    public static final DeferredBlock<BaseMachineBlock> DISPLAY = machine("display", properties -> new BaseMachineBlock(properties, ModBlockEntities.DISPLAY_BE, "Shows the item it holds."));
    public static final DeferredBlock<BaseMachineBlock> FACTORY = machine("factory", properties -> new BaseMachineBlock(properties, ModBlockEntities.FACTORY_BE, "Crafts from sixteen inputs."));
    public static final DeferredBlock<BaseMachineBlock> FERMENTATION_BARREL = machine("fermentation_barrel", properties -> new BaseMachineBlock(properties, ModBlockEntities.FERMENTATION_BE, "Ferments its input into fluid."));
    public static final DeferredBlock<BaseMachineBlock> GENERATOR = machine("generator", properties -> new BaseMachineBlock(properties, ModBlockEntities.GENERATOR_BE, "Burns fuel into energy."));
    /**
     * Infuser and Placer take a description like BaseMachineBlock, while Depot, MobCrusher, Tank,
     * Battery and TranslocatorBase are built without one.
     */
    public static final DeferredBlock<Infuser> INFUSER = machine("infuser", properties -> new Infuser(properties, ModBlockEntities.INFUSER_BE, "Infuses the item it holds."));
    public static final DeferredBlock<BaseMachineBlock> MATTER_CONDENSER = machine("matter_condenser", properties -> new BaseMachineBlock(properties, ModBlockEntities.MATTER_CONDENSER_BE, "Condenses residual matter."));
    /**
     * MobCrusher gets its block entity type field, and no description string.
     */
    public static final DeferredBlock<MobCrusher> MOB_CRUSHER = machine("mob_crusher", properties -> new MobCrusher(properties, ModBlockEntities.MOBCRUSHER_BE));
    public static final DeferredBlock<Placer> PLACER = machine("placer", properties -> new Placer(properties, ModBlockEntities.PLACER_BE, "Places the block it holds."));
    public static final DeferredBlock<BaseMachineBlock> PRESS = machine("press", properties -> new BaseMachineBlock(properties, ModBlockEntities.PRESS_BE, "Presses ingots into parts."));
    public static final DeferredBlock<BaseMachineBlock> RECYCLER = machine("recycler", properties -> new BaseMachineBlock(properties, ModBlockEntities.RECYCLER_BE, "Recycles items into residual matter."));
    public static final DeferredBlock<BaseMachineBlock> SMELTERY = machine("smeltery", properties -> new BaseMachineBlock(properties, ModBlockEntities.SMELTERY_BE, "Melts ingots into alloys."));
    public static final DeferredBlock<BaseMachineBlock> SOLAR = machine("solar", properties -> new BaseMachineBlock(properties, ModBlockEntities.SOLAR_BE, "Makes energy from sunlight."));
    public static final DeferredBlock<BaseMachineBlock> SQUEEZER = machine("squeezer", properties -> new BaseMachineBlock(properties, ModBlockEntities.SQUEEZER_BE, "Squeezes items into fluid."));
    public static final DeferredBlock<BaseMachineBlock> COMPACTOR_AUTO = machine("compactor_auto", properties -> new BaseMachineBlock(properties, ModBlockEntities.COMPACTOR_AUTO_BE, "Compacts its grids into blocks."));
    /**
     * Tank and Battery each have a class of their own, built from properties and their block
     * entity type alone.
     */
    public static final DeferredBlock<Tank> TANK = machine("tank", properties -> new Tank(properties, ModBlockEntities.TANK_BE));
    public static final DeferredBlock<Battery> BATTERY = machine("battery", properties -> new Battery(properties, ModBlockEntities.BATTERY_BE));
    /**
     * The three translocators share TranslocatorBase and differ only in the block entity type
     * field they are given.
     */
    public static final DeferredBlock<TranslocatorBase> TRANSLOCATOR_FLUID = machine("translocator_fluid", properties -> new TranslocatorBase(properties, ModBlockEntities.TRASLOCATOR_FLUID_BE));
    public static final DeferredBlock<TranslocatorBase> TRANSLOCATOR_ENERGY = machine("translocator_energy", properties -> new TranslocatorBase(properties, ModBlockEntities.TRASLOCATOR_ENERGY_BE));
    public static final DeferredBlock<TranslocatorBase> TRANSLOCATOR_ITEM = machine("translocator_item", properties -> new TranslocatorBase(properties, ModBlockEntities.TRASLOCATOR_ITEM_BE));

    /**
     * Registered straight into BLOCKS, so unlike cube and machine entries no item is queued. The
     * fluid's get() sits inside the factory, so it runs when the block is created during
     * registration, not at class load.
     */
    public static final DeferredBlock<LiquidBlock> LUBRICANT_BLOCK = BLOCKS.registerBlock("lubricant_block",
            properties -> new LiquidBlock(ModFluids.LUBRICANT_SOURCE.get(), properties), BlockBehaviour.Properties.of().noCollision().strength(100.0F));
    /**
     * Every liquid block below repeats the same settings: noCollision lets entities pass into it,
     * and only the source fluid changes.
     */
    public static final DeferredBlock<LiquidBlock> ETHANOL_BLOCK = BLOCKS.registerBlock("ethanol_block",
            properties -> new LiquidBlock(ModFluids.ETHANOL_SOURCE.get(), properties), BlockBehaviour.Properties.of().noCollision().strength(100.0F));
    public static final DeferredBlock<LiquidBlock> OIL_BLOCK = BLOCKS.registerBlock("oil_block",
            properties -> new LiquidBlock(ModFluids.OIL_SOURCE.get(), properties), BlockBehaviour.Properties.of().noCollision().strength(100.0F));
    public static final DeferredBlock<LiquidBlock> VINEGAR_BLOCK = BLOCKS.registerBlock("vinegar_block",
            properties -> new LiquidBlock(ModFluids.VINEGAR_SOURCE.get(), properties), BlockBehaviour.Properties.of().noCollision().strength(100.0F));
    public static final DeferredBlock<LiquidBlock> SUGARCANE_JUICE_BLOCK = BLOCKS.registerBlock("sugarcane_juice_block",
            properties -> new LiquidBlock(ModFluids.SUGARCANE_JUICE_SOURCE.get(), properties), BlockBehaviour.Properties.of().noCollision().strength(100.0F));
    public static final DeferredBlock<LiquidBlock> WINE_BLOCK = BLOCKS.registerBlock("wine_block",
            properties -> new LiquidBlock(ModFluids.WINE_SOURCE.get(), properties), BlockBehaviour.Properties.of().noCollision().strength(100.0F));
    public static final DeferredBlock<LiquidBlock> EXPERIENCE_BLOCK = BLOCKS.registerBlock("experience_block",
            properties -> new LiquidBlock(ModFluids.EXPERIENCE_SOURCE.get(), properties), BlockBehaviour.Properties.of().noCollision().strength(100.0F));
    public static final DeferredBlock<LiquidBlock> STARLIQUID_BLOCK = BLOCKS.registerBlock("starliquid_block",
            properties -> new LiquidBlock(ModFluids.STARLIQUID_SOURCE.get(), properties), BlockBehaviour.Properties.of().noCollision().strength(100.0F));
    /**
     * The last liquid block; like the others, it ties one fluid source to one block and has no
     * item.
     */
    public static final DeferredBlock<LiquidBlock> POTATO_JUICE_BLOCK = BLOCKS.registerBlock("potato_juice_block",
            properties -> new LiquidBlock(ModFluids.POTATO_JUICE_SOURCE.get(), properties), BlockBehaviour.Properties.of().noCollision().strength(100.0F));

    /**
     * Registers the block first, then an item whose factory calls block.get(). Because that call
     * sits inside the lambda, it runs during item registration, after blocks have been registered,
     * not here.
     */
    private static DeferredBlock<Block> cube(String name) {
        DeferredBlock<Block> block = BLOCKS.registerBlock(name, Block::new, BlockBehaviour.Properties.of().strength(3.0F).requiresCorrectToolForDrops());
        ITEMS.registerItem(name, properties -> new BlockItem(block.get(), properties), new Item.Properties());
        return block;
    }

    /**
     * Generic over the block class, so a field keeps its own type, such as DeferredBlock<Depot>.
     * noOcclusion keeps the block from hiding its neighbours' faces.
     */
    private static <T extends Block> DeferredBlock<T> machine(String name, Function<BlockBehaviour.Properties, T> factory) {
        DeferredBlock<T> block = BLOCKS.registerBlock(name, factory, BlockBehaviour.Properties.of().strength(3.0F).noOcclusion());
        // The item factory resolves block.get() lazily, just as in cube, but wraps the block in a
        // ModBlockItem.
        ITEMS.registerItem(name, properties -> new ModBlockItem(block.get(), properties), new Item.Properties());
        return block;
    }

    /**
     * Called once with the mod event bus from the mod constructor; without it, neither blocks nor
     * items from this class are ever registered.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        ITEMS.register(eventBus);
    }
}
