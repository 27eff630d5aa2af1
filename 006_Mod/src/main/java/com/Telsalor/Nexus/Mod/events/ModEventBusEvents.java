/*
 * Registers, at mod setup, the attribute sets for two custom entity types and the capability
 * providers that let other code reach the mod's energy blade and machine block entities as energy,
 * item and fluid handlers. registerAttributes maps each entity type to a built attribute supplier.
 * registerCapabilities attaches providers to the blade item and to each block entity type. The
 * providers are lambdas that run later, on each capability lookup, so capacity, slot rules and
 * per-side handlers come from the stack or block entity at query time rather than at registration.
 * The two methods share no state.
 */
package com.Telsalor.Nexus.Mod.events;

import com.Telsalor.Nexus.Core.utils.ModUtils;
import com.Telsalor.Nexus.Mod.block.entity.AssemblerBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.BatteryBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.CompactorAutoBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.CrusherBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.DepotBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.DepotStoneBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.FactoryBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.FermentationBarrelBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.GeneratorBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.InfuserBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.MatterCondenserBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.MobCrusherBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.ModBlockEntities;
import com.Telsalor.Nexus.Mod.block.entity.PlacerBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.PressBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.RecyclerBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.SmelteryBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.SolarBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.SqueezerBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.TankBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.TranslocatorEnergyBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.TranslocatorFluidBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.TranslocatorItemBlockEntity;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.entity.ModEntities;
import com.Telsalor.Nexus.Mod.entity.custom.Asgreon;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;
import com.Telsalor.Nexus.Mod.item.custom.EnergyBladeItem;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemAccessItemHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

/**
 * Static subscriber for the mod's setup events: entity attributes and capability registrations.
 */
@EventBusSubscriber(modid = "infinity_nexus_mod")
public class ModEventBusEvents {
    /**
     * Each entity type put on EntityAttributeCreationEvent gets its default attribute values from
     * the supplier given here.
     */
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.ASGREON.get(), Asgreon.createAttributes().build());
        // FLARON is given the same attribute set that Asgreon.createAttributes builds, so its base
        // attribute values track ASGREON's whenever that builder changes.
        event.put(ModEntities.FLARON.get(), Asgreon.createAttributes().build());
    }

    /**
     * Providers here are keyed by capability and by item or block entity type. A type with no
     * provider for a capability yields no handler when that capability is queried, which is how,
     * for example, the depot types end up exposing only items.
     */
    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The blade's energy lives in the stack's ENERGY data component through
        // ItemAccessEnergyHandler. When the caller supplies no ItemAccess, the handler falls back
        // to one built for the bare stack, so a query on a loose ItemStack still works. Capacity
        // is read from EnergyBladeItem.getCapacity(stack) on every lookup, so a stack whose
        // capacity changes gets a handler with the new limit on its next query.
        event.registerItem(
                Capabilities.Energy.ITEM,
                (stack, access) -> new ItemAccessEnergyHandler(
                        access != null ? access : ItemAccess.forStack(stack),
                        ModDataComponents.ENERGY.get(),
                        EnergyBladeItem.getCapacity(stack)
                ),
                ModItemsAdditions.ENERGY_BLADE.get()
        );

        // A second capability on the same blade: a three-slot item handler whose contents are
        // stored in the COMPONENTS data component. It uses the same null-access fallback as the
        // energy handler. Slots 0 and 1 take upgrades and slot 2 takes a component, as isValid
        // below enforces.
        event.registerItem(
                Capabilities.Item.ITEM,
                (stack, access) -> new ItemAccessItemHandler(
                    access != null ? access : ItemAccess.forStack(stack),
                    ModDataComponents.COMPONENTS.get(),
                    3
                ) {
                    // Narrows the base validity check by slot. A resource must pass super.isValid
                    // first and then match the role of the slot it targets.
                    @Override
                    public boolean isValid(int index, ItemResource resource) {
                        // Anything the base handler rejects stays rejected, so the slot rules
                        // below can only narrow what is accepted, never widen it.
                        if (!super.isValid(index, resource)) return false;
                        // Both slot tests take an ItemStack, so the resource is converted once
                        // before either test runs.
                        ItemStack stack = resource.toStack();
                        // Slot 2 accepts only what ModUtils.isComponent approves. An upgrade that
                        // is not also a component is refused here even if isValidUpgrade would
                        // accept it.
                        if (index == 2) return ModUtils.isComponent(stack);
                        // Slots 0 and 1 accept only valid upgrades. The index < 2 test makes every
                        // other index false: index 1 holding an upgrade returns true, while index
                        // 3 returns false whatever the item is.
                        return index < 2 && EnergyBladeItem.isValidUpgrade(stack);
                    }
                },
                ModItemsAdditions.ENERGY_BLADE.get()
        );
        // --- Block Entity Capabilities
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.ASSEMBLY_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // Energy and fluid providers pass the queried side straight to the block entity, including
        // null for a side-less query. getEnergyStorage therefore decides which handler, if any,
        // each face exposes.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.ASSEMBLY_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );
        // The assembler is one of the types given all three providers. getFluidHandler picks its
        // per-side fluid handler the same way the energy handler is picked.
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.ASSEMBLY_BE.get(),
                (be, dir) -> be.getFluidHandler(dir)
        );

        // Item access follows one pattern for every machine. A null side wraps the result of
        // getItemHandler(null) with VanillaContainerWrapper, which gives access to it as a plain
        // container. A real side wraps it with WorldlyContainerWrapper, so the block entity's
        // per-face slot list and its insert and extract checks apply from that face.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.CRUSHER_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The crusher registers items and energy only, so a fluid query on it finds no handler.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.CRUSHER_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );

        // The depot registers only an item provider.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.DEPOT_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );

        // The stone depot has its own block entity type but the same item-only registration as the
        // depot.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.DEPOT_STONE_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );

        // The display is item-only and uses the shared null-side and per-face wrapping.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.DISPLAY_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.FACTORY_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The factory's energy handler is chosen per side by the block entity, like the other
        // machines'.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.FACTORY_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );

        // Fermentation registers items plus fluids and has no energy provider.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.FERMENTATION_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The fluid handler is taken from getFluidHandler for the queried side, so the barrel
        // controls which faces expose its fluid.
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.FERMENTATION_BE.get(),
                (be, dir) -> be.getFluidHandler(dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.GENERATOR_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The generator registers items and energy.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.GENERATOR_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );

        // The infuser registers only an item provider here.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.INFUSER_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.MATTER_CONDENSER_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The matter condenser registers items and energy.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.MATTER_CONDENSER_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.MOBCRUSHER_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.MOBCRUSHER_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );
        // The mob crusher is one of three types, with the assembler and the squeezer, that are
        // given item, energy and fluid providers.
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.MOBCRUSHER_BE.get(),
                (be, dir) -> be.getFluidHandler(dir)
        );

        // The placer is item-only.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.PLACER_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.PRESS_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The press registers items and energy.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.PRESS_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.RECYCLER_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The recycler registers items and energy.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.RECYCLER_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.SMELTERY_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The smeltery registers items and energy.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.SMELTERY_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.SOLAR_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The solar block registers items and energy, with the side handling left to
        // getEnergyStorage.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.SOLAR_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.SQUEEZER_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.SQUEEZER_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );
        // The squeezer, like the mob crusher, also gets a fluid provider after its item and energy
        // ones.
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.SQUEEZER_BE.get(),
                (be, dir) -> be.getFluidHandler(dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.COMPACTOR_AUTO_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The automatic compactor registers items and energy.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.COMPACTOR_AUTO_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );


        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.TANK_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The tank registers items plus fluids and has no energy provider.
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.TANK_BE.get(),
                (be, dir) -> be.getFluidHandler(dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.BATTERY_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The battery registers items and energy. Its per-side energy handler comes from
        // getEnergyStorage like every other energy provider here.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.BATTERY_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.TRASLOCATOR_FLUID_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The fluid translocator registers items plus fluids only.
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.TRASLOCATOR_FLUID_BE.get(),
                (be, dir) -> be.getFluidHandler(dir)
        );

        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.TRASLOCATOR_ENERGY_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
        // The energy translocator registers items plus energy only.
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.TRASLOCATOR_ENERGY_BE.get(),
                (be, dir) -> be.getEnergyStorage(dir)
        );

        // The item translocator gets only the item provider, so energy and fluid queries on it
        // find no handler.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.TRASLOCATOR_ITEM_BE.get(),
                (be, dir) -> dir == null
                        ? VanillaContainerWrapper.of(be.getItemHandler(dir))
                        : new WorldlyContainerWrapper(be.getItemHandler(dir), dir)
        );
    }
}
