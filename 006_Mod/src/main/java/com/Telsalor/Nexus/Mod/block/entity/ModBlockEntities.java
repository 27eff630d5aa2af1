/*
 * Declares one deferred block entity type per machine and pedestal, each built from its class's
 * constructor and tied to one block. The types are created when the registry runs, not when this
 * class loads, so the block holders are read only then. Each block entity constructor fetches its
 * own holder from here, which works only after register has passed the deferred register to the
 * mod event bus.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Mod.block.ModBlocksAdditions;
import com.Telsalor.Nexus.Mod.block.entity.pedestals.CreativityPedestalBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.pedestals.DecorPedestalBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.pedestals.ExplorationPedestalBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.pedestals.MagicPedestalBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.pedestals.ResourcePedestalBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.pedestals.TechPedestalBlockEntity;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The block entity types of the machines and pedestals, each bound to its block.
 */
public class ModBlockEntities {
    /**
     * All types go under the infinity_nexus_mod namespace. Block entities are saved under the
     * string ids, not the field names, so changing an id detaches blocks already in saved worlds.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "infinity_nexus_mod");

    /**
     * The field name and the id differ here (ASSEMBLY_BE, assembler_be), so search by the field
     * when tracing uses.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AssemblerBlockEntity>> ASSEMBLY_BE =
            BLOCK_ENTITY_TYPES.register("assembler_be", () -> new BlockEntityType<>(AssemblerBlockEntity::new, ModBlocksAdditions.ASSEMBLER.get()));
    /**
     * The supplier defers CRUSHER.get() until the type is built, so merely loading this class does
     * not need the block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CrusherBlockEntity>> CRUSHER_BE =
            BLOCK_ENTITY_TYPES.register("crusher_be", () -> new BlockEntityType<>(CrusherBlockEntity::new, ModBlocksAdditions.CRUSHER.get()));
    /**
     * DEPOT and DEPOT_STONE are separate blocks with separate types, so neither depot entity class
     * serves the other block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DepotBlockEntity>> DEPOT_BE =
            BLOCK_ENTITY_TYPES.register("depot_be", () -> new BlockEntityType<>(DepotBlockEntity::new, ModBlocksAdditions.DEPOT.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DepotStoneBlockEntity>> DEPOT_STONE_BE =
            BLOCK_ENTITY_TYPES.register("depot_stone_be", () -> new BlockEntityType<>(DepotStoneBlockEntity::new, ModBlocksAdditions.DEPOT_STONE.get()));
    /**
     * DisplayBlockEntity builds with this type, and its renderer reads slot 0 through
     * getRenderStack.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisplayBlockEntity>> DISPLAY_BE =
            BLOCK_ENTITY_TYPES.register("display_be", () -> new BlockEntityType<>(DisplayBlockEntity::new, ModBlocksAdditions.DISPLAY.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FactoryBlockEntity>> FACTORY_BE =
            BLOCK_ENTITY_TYPES.register("factory_be", () -> new BlockEntityType<>(FactoryBlockEntity::new, ModBlocksAdditions.FACTORY.get()));
    /**
     * The id fermentation_barrel_be is longer than the field name FERMENTATION_BE.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FermentationBarrelBlockEntity>> FERMENTATION_BE =
            BLOCK_ENTITY_TYPES.register("fermentation_barrel_be", () -> new BlockEntityType<>(FermentationBarrelBlockEntity::new, ModBlocksAdditions.FERMENTATION_BARREL.get()));
    /**
     * GeneratorBlockEntity, built from this type, wraps its energy faces as extract-only.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GeneratorBlockEntity>> GENERATOR_BE =
            BLOCK_ENTITY_TYPES.register("generator_be", () -> new BlockEntityType<>(GeneratorBlockEntity::new, ModBlocksAdditions.GENERATOR.get()));
    /**
     * InfuserBlockEntity builds with this type and renders its input slot.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InfuserBlockEntity>> INFUSER_BE =
            BLOCK_ENTITY_TYPES.register("infuser_be", () -> new BlockEntityType<>(InfuserBlockEntity::new, ModBlocksAdditions.INFUSER.get()));
    /**
     * MatterCondenserBlockEntity builds with this type, and its slot rules come from
     * MatterCondenserHandler.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MatterCondenserBlockEntity>> MATTER_CONDENSER_BE =
            BLOCK_ENTITY_TYPES.register("matter_condenser_be", () -> new BlockEntityType<>(MatterCondenserBlockEntity::new, ModBlocksAdditions.MATTER_CONDENSER.get()));
    /**
     * The field MOBCRUSHER_BE maps to the id mob_crusher_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MobCrusherBlockEntity>> MOBCRUSHER_BE =
            BLOCK_ENTITY_TYPES.register("mob_crusher_be", () -> new BlockEntityType<>(MobCrusherBlockEntity::new, ModBlocksAdditions.MOB_CRUSHER.get()));
    /**
     * PlacerBlockEntity builds with this type, and both of its slots are on the insert side.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlacerBlockEntity>> PLACER_BE =
            BLOCK_ENTITY_TYPES.register("placer_be", () -> new BlockEntityType<>(PlacerBlockEntity::new, ModBlocksAdditions.PLACER.get()));
    /**
     * The press, recycler and smeltery types each back one powered machine whose output slot is
     * its only extract-side slot.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PressBlockEntity>> PRESS_BE =
            BLOCK_ENTITY_TYPES.register("press_be", () -> new BlockEntityType<>(PressBlockEntity::new, ModBlocksAdditions.PRESS.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RecyclerBlockEntity>> RECYCLER_BE =
            BLOCK_ENTITY_TYPES.register("recycler_be", () -> new BlockEntityType<>(RecyclerBlockEntity::new, ModBlocksAdditions.RECYCLER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmelteryBlockEntity>> SMELTERY_BE =
            BLOCK_ENTITY_TYPES.register("smeltery_be", () -> new BlockEntityType<>(SmelteryBlockEntity::new, ModBlocksAdditions.SMELTERY.get()));
    /**
     * SolarBlockEntity, built from this type, lets items out only through the top face.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SolarBlockEntity>> SOLAR_BE =
            BLOCK_ENTITY_TYPES.register("solar_be", () -> new BlockEntityType<>(SolarBlockEntity::new, ModBlocksAdditions.SOLAR.get()));
    /**
     * SqueezerBlockEntity, built from this type, has two extract-side slots, 1 and 3.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SqueezerBlockEntity>> SQUEEZER_BE =
            BLOCK_ENTITY_TYPES.register("squeezer_be", () -> new BlockEntityType<>(SqueezerBlockEntity::new, ModBlocksAdditions.SQUEEZER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CompactorAutoBlockEntity>> COMPACTOR_AUTO_BE =
            BLOCK_ENTITY_TYPES.register("compactor_auto_be", () -> new BlockEntityType<>(CompactorAutoBlockEntity::new, ModBlocksAdditions.COMPACTOR_AUTO.get()));
    /**
     * TankBlockEntity reads its fluid size from the config each time this type's factory builds
     * one.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TankBlockEntity>> TANK_BE =
            BLOCK_ENTITY_TYPES.register("tank_be", () -> new BlockEntityType<>(TankBlockEntity::new, ModBlocksAdditions.TANK.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryBlockEntity>> BATTERY_BE =
            BLOCK_ENTITY_TYPES.register("battery_be", () -> new BlockEntityType<>(BatteryBlockEntity::new, ModBlocksAdditions.BATTERY.get()));
    /**
     * The three TRASLOCATOR_* fields keep that spelling while their ids read translocator_*, so
     * callers must use the field spelling.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TranslocatorFluidBlockEntity>> TRASLOCATOR_FLUID_BE =
            BLOCK_ENTITY_TYPES.register("translocator_fluid_be", () -> new BlockEntityType<>(TranslocatorFluidBlockEntity::new, ModBlocksAdditions.TRANSLOCATOR_FLUID.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TranslocatorEnergyBlockEntity>> TRASLOCATOR_ENERGY_BE =
            BLOCK_ENTITY_TYPES.register("translocator_energy_be", () -> new BlockEntityType<>(TranslocatorEnergyBlockEntity::new, ModBlocksAdditions.TRANSLOCATOR_ENERGY.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TranslocatorItemBlockEntity>> TRASLOCATOR_ITEM_BE =
            BLOCK_ENTITY_TYPES.register("translocator_item_be", () -> new BlockEntityType<>(TranslocatorItemBlockEntity::new, ModBlocksAdditions.TRANSLOCATOR_ITEM.get()));

    /**
     * The pedestal types take their valid block from ModItemsAdditions instead of
     * ModBlocksAdditions, so those holders must be bound when the supplier runs.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CreativityPedestalBlockEntity>> CREATIVITY_PEDESTAL_BE =
            BLOCK_ENTITY_TYPES.register("creativity_pedestal_be", () -> new BlockEntityType<>(CreativityPedestalBlockEntity::new, ModItemsAdditions.CREATIVITY_PEDESTAL.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DecorPedestalBlockEntity>> DECOR_PEDESTAL_BE =
            BLOCK_ENTITY_TYPES.register("decor_pedestal_be", () -> new BlockEntityType<>(DecorPedestalBlockEntity::new, ModItemsAdditions.DECOR_PEDESTAL.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExplorationPedestalBlockEntity>> EXPLORATION_PEDESTAL_BE =
            BLOCK_ENTITY_TYPES.register("exploration_pedestal_be", () -> new BlockEntityType<>(ExplorationPedestalBlockEntity::new, ModItemsAdditions.EXPLORATION_PEDESTAL.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MagicPedestalBlockEntity>> MAGIC_PEDESTAL_BE =
            BLOCK_ENTITY_TYPES.register("magic_pedestal_be", () -> new BlockEntityType<>(MagicPedestalBlockEntity::new, ModItemsAdditions.MAGIC_PEDESTAL.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ResourcePedestalBlockEntity>> RESOURCE_PEDESTAL_BE =
            BLOCK_ENTITY_TYPES.register("resource_pedestal_be", () -> new BlockEntityType<>(ResourcePedestalBlockEntity::new, ModItemsAdditions.RESOURCE_PEDESTAL.get()));
    /**
     * The pedestal entity classes extend BlockEntity directly and have no slots, energy or fluid.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TechPedestalBlockEntity>> TECH_PEDESTAL_BE =
            BLOCK_ENTITY_TYPES.register("tech_pedestal_be", () -> new BlockEntityType<>(TechPedestalBlockEntity::new, ModItemsAdditions.TECH_PEDESTAL.get()));

    /**
     * Call this once from the mod's setup with its event bus. Until then no holder above is bound,
     * and get on any of them fails.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITY_TYPES.register(eventBus);
    }
}
