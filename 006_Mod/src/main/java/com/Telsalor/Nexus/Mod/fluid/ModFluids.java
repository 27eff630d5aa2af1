/*
 * Declares a source and a flowing fluid for each of the nine fluid types and binds each pair to
 * one BaseFlowingFluid.Properties. That object links the fluid type, both fluids, a bucket item
 * and a liquid block. The fluid suppliers read their properties field only when the registry
 * fires, which lets each properties object be declared after the two holders it needs. The
 * properties hold holders rather than instances for the fluids, for the bucket from
 * ModItemsAdditions and for the block from ModBlocksAdditions, so these pieces resolve one another
 * at registration time. register attaches only this fluid register to the mod event bus.
 */
package com.Telsalor.Nexus.Mod.fluid;

import com.Telsalor.Nexus.Mod.block.ModBlocksAdditions;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The source and flowing fluid of each fluid type, with its bucket and liquid block.
 */
public class ModFluids {
    /**
     * Each pair uses the fluid's own name for the source and a flowing_ prefix for the flowing
     * fluid, for example oil and flowing_oil.
     */
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "infinity_nexus_mod");

    /**
     * The properties field is named through ModFluids because a simple name here would be an
     * illegal forward reference to a field declared later. The lambda reads it only when the
     * supplier runs, after class initialization has set it.
     */
    public static final DeferredHolder<Fluid, FlowingFluid> LUBRICANT_SOURCE = FLUIDS.register("lubricant", () -> new BaseFlowingFluid.Source(ModFluids.LUBRICANT_PROPERTIES));
    public static final DeferredHolder<Fluid, FlowingFluid> LUBRICANT_FLOWING = FLUIDS.register("flowing_lubricant", () -> new BaseFlowingFluid.Flowing(ModFluids.LUBRICANT_PROPERTIES));
    /**
     * Runs during static initialization, after the two holders above exist. Touching the bucket
     * and block holders here also initializes ModItemsAdditions and ModBlocksAdditions if they are
     * not yet loaded.
     */
    public static final BaseFlowingFluid.Properties LUBRICANT_PROPERTIES = new BaseFlowingFluid.Properties(
            ModFluidType.LUBRICANT, LUBRICANT_SOURCE, LUBRICANT_FLOWING).bucket(ModItemsAdditions.BUCKET_LUBRICANT).block(ModBlocksAdditions.LUBRICANT_BLOCK);

    /**
     * Same three steps as for lubricant: the source holder, the flowing holder, then the
     * properties that both of them share.
     */
    public static final DeferredHolder<Fluid, FlowingFluid> ETHANOL_SOURCE = FLUIDS.register("ethanol", () -> new BaseFlowingFluid.Source(ModFluids.ETHANOL_PROPERTIES));
    public static final DeferredHolder<Fluid, FlowingFluid> ETHANOL_FLOWING = FLUIDS.register("flowing_ethanol", () -> new BaseFlowingFluid.Flowing(ModFluids.ETHANOL_PROPERTIES));
    public static final BaseFlowingFluid.Properties ETHANOL_PROPERTIES = new BaseFlowingFluid.Properties(
            ModFluidType.ETHANOL, ETHANOL_SOURCE, ETHANOL_FLOWING).bucket(ModItemsAdditions.BUCKET_ETHANOL).block(ModBlocksAdditions.ETHANOL_BLOCK);

    public static final DeferredHolder<Fluid, FlowingFluid> OIL_SOURCE = FLUIDS.register("oil", () -> new BaseFlowingFluid.Source(ModFluids.OIL_PROPERTIES));
    public static final DeferredHolder<Fluid, FlowingFluid> OIL_FLOWING = FLUIDS.register("flowing_oil", () -> new BaseFlowingFluid.Flowing(ModFluids.OIL_PROPERTIES));
    public static final BaseFlowingFluid.Properties OIL_PROPERTIES = new BaseFlowingFluid.Properties(
            ModFluidType.OIL, OIL_SOURCE, OIL_FLOWING).bucket(ModItemsAdditions.BUCKET_OIL).block(ModBlocksAdditions.OIL_BLOCK);

    public static final DeferredHolder<Fluid, FlowingFluid> VINEGAR_SOURCE = FLUIDS.register("vinegar", () -> new BaseFlowingFluid.Source(ModFluids.VINEGAR_PROPERTIES));
    public static final DeferredHolder<Fluid, FlowingFluid> VINEGAR_FLOWING = FLUIDS.register("flowing_vinegar", () -> new BaseFlowingFluid.Flowing(ModFluids.VINEGAR_PROPERTIES));
    public static final BaseFlowingFluid.Properties VINEGAR_PROPERTIES = new BaseFlowingFluid.Properties(
            ModFluidType.VINEGAR, VINEGAR_SOURCE, VINEGAR_FLOWING).bucket(ModItemsAdditions.BUCKET_VINEGAR).block(ModBlocksAdditions.VINEGAR_BLOCK);

    public static final DeferredHolder<Fluid, FlowingFluid> SUGARCANE_JUICE_SOURCE = FLUIDS.register("sugarcane_juice", () -> new BaseFlowingFluid.Source(ModFluids.SUGARCANE_JUICE_PROPERTIES));
    public static final DeferredHolder<Fluid, FlowingFluid> SUGARCANE_JUICE_FLOWING = FLUIDS.register("flowing_sugarcane_juice", () -> new BaseFlowingFluid.Flowing(ModFluids.SUGARCANE_JUICE_PROPERTIES));
    public static final BaseFlowingFluid.Properties SUGARCANE_JUICE_PROPERTIES = new BaseFlowingFluid.Properties(
            ModFluidType.SUGARCANE_JUICE, SUGARCANE_JUICE_SOURCE, SUGARCANE_JUICE_FLOWING).bucket(ModItemsAdditions.BUCKET_SUGARCANE_JUICE).block(ModBlocksAdditions.SUGARCANE_JUICE_BLOCK);

    public static final DeferredHolder<Fluid, FlowingFluid> WINE_SOURCE = FLUIDS.register("wine", () -> new BaseFlowingFluid.Source(ModFluids.WINE_PROPERTIES));
    public static final DeferredHolder<Fluid, FlowingFluid> WINE_FLOWING = FLUIDS.register("flowing_wine", () -> new BaseFlowingFluid.Flowing(ModFluids.WINE_PROPERTIES));
    public static final BaseFlowingFluid.Properties WINE_PROPERTIES = new BaseFlowingFluid.Properties(
            ModFluidType.WINE, WINE_SOURCE, WINE_FLOWING).bucket(ModItemsAdditions.BUCKET_WINE).block(ModBlocksAdditions.WINE_BLOCK);

    /**
     * The experience pair follows the same layout. Each properties object names its own type,
     * holders, bucket and block, since all four are written out for every fluid.
     */
    public static final DeferredHolder<Fluid, FlowingFluid> EXPERIENCE_SOURCE = FLUIDS.register("experience", () -> new BaseFlowingFluid.Source(ModFluids.EXPERIENCE_PROPERTIES));
    public static final DeferredHolder<Fluid, FlowingFluid> EXPERIENCE_FLOWING = FLUIDS.register("flowing_experience", () -> new BaseFlowingFluid.Flowing(ModFluids.EXPERIENCE_PROPERTIES));
    public static final BaseFlowingFluid.Properties EXPERIENCE_PROPERTIES = new BaseFlowingFluid.Properties(
            ModFluidType.EXPERIENCE, EXPERIENCE_SOURCE, EXPERIENCE_FLOWING).bucket(ModItemsAdditions.BUCKET_EXPERIENCE).block(ModBlocksAdditions.EXPERIENCE_BLOCK);

    public static final DeferredHolder<Fluid, FlowingFluid> STARLIQUID_SOURCE = FLUIDS.register("starliquid", () -> new BaseFlowingFluid.Source(ModFluids.STARLIQUID_PROPERTIES));
    public static final DeferredHolder<Fluid, FlowingFluid> STARLIQUID_FLOWING = FLUIDS.register("flowing_starliquid", () -> new BaseFlowingFluid.Flowing(ModFluids.STARLIQUID_PROPERTIES));
    public static final BaseFlowingFluid.Properties STARLIQUID_PROPERTIES = new BaseFlowingFluid.Properties(
            ModFluidType.STARLIQUID, STARLIQUID_SOURCE, STARLIQUID_FLOWING).bucket(ModItemsAdditions.BUCKET_STARLIQUID).block(ModBlocksAdditions.STARLIQUID_BLOCK);

    /**
     * Last of the nine pairs. A new fluid needs its type in ModFluidType plus a bucket and a block
     * entry before its properties can be written here.
     */
    public static final DeferredHolder<Fluid, FlowingFluid> POTATO_JUICE_SOURCE = FLUIDS.register("potato_juice", () -> new BaseFlowingFluid.Source(ModFluids.POTATO_JUICE_PROPERTIES));
    public static final DeferredHolder<Fluid, FlowingFluid> POTATO_JUICE_FLOWING = FLUIDS.register("flowing_potato_juice", () -> new BaseFlowingFluid.Flowing(ModFluids.POTATO_JUICE_PROPERTIES));
    public static final BaseFlowingFluid.Properties POTATO_JUICE_PROPERTIES = new BaseFlowingFluid.Properties(
            ModFluidType.POTATO_JUICE, POTATO_JUICE_SOURCE, POTATO_JUICE_FLOWING).bucket(ModItemsAdditions.BUCKET_POTATO_JUICE).block(ModBlocksAdditions.POTATO_JUICE_BLOCK);

    /**
     * The fluid types, buckets and blocks named in the properties live in other registers, which
     * must also be attached for these holders to resolve.
     */
    public static void register(IEventBus eventBus) {
        FLUIDS.register(eventBus);
    }
}
