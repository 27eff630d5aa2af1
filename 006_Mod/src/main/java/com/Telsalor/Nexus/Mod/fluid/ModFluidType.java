/*
 * Registers nine fluid types that reuse the vanilla water still, flowing and overlay textures and
 * differ only in an ARGB tint. The private register derives each type's fog colour from its tint
 * and defers building the BaseFluidType until the registry fires. The public register attaches the
 * deferred register to the mod event bus.
 */
package com.Telsalor.Nexus.Mod.fluid;

import com.Telsalor.Nexus.Core.fluid.BaseFluidType;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.joml.Vector3f;

/**
 * The mod's nine fluid types: the water textures, tinted per fluid.
 */
public class ModFluidType {
    /**
     * Every type shares these textures, so the tint alone tells the fluids apart.
     */
    private static final Identifier STILL = Identifier.withDefaultNamespace("block/water_still");
    private static final Identifier FLOWING = Identifier.withDefaultNamespace("block/water_flow");
    private static final Identifier OVERLAY = Identifier.withDefaultNamespace("block/water_overlay");

    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "infinity_nexus_mod");

    /**
     * The top byte of each tint is alpha, and the fog colour drops it.
     */
    public static final DeferredHolder<FluidType, FluidType> LUBRICANT = register("lubricant", 0xFFC9A53A);
    public static final DeferredHolder<FluidType, FluidType> ETHANOL = register("ethanol", 0xCCE8F0F0);
    public static final DeferredHolder<FluidType, FluidType> OIL = register("oil", 0xFF1E1A14);
    public static final DeferredHolder<FluidType, FluidType> VINEGAR = register("vinegar", 0xCCC8B070);
    public static final DeferredHolder<FluidType, FluidType> SUGARCANE_JUICE = register("sugarcane_juice", 0xCC9ACD32);
    public static final DeferredHolder<FluidType, FluidType> WINE = register("wine", 0xDD6E0F2A);
    public static final DeferredHolder<FluidType, FluidType> EXPERIENCE = register("experience", 0xCC7CFC00);
    public static final DeferredHolder<FluidType, FluidType> STARLIQUID = register("starliquid", 0xDD6A5ACD);
    public static final DeferredHolder<FluidType, FluidType> POTATO_JUICE = register("potato_juice", 0xCCD2B48C);

    /**
     * Both overloads are named register: this one takes a name and a tint, and the other takes the
     * event bus.
     */
    private static DeferredHolder<FluidType, FluidType> register(String name, int tint) {
        // The fog takes the tint's red, green and blue.
        Vector3f fog = new Vector3f((tint >> 16 & 0xFF) / 255.0F, (tint >> 8 & 0xFF) / 255.0F, (tint & 0xFF) / 255.0F);
        // For LUBRICANT, 0xFFC9A53A gives a fog red of 201/255 ≈ 0.788, a green of 165/255 ≈ 0.647
        // and a blue of 58/255 ≈ 0.227.
        return FLUID_TYPES.register(name, () -> new BaseFluidType(STILL, FLOWING, OVERLAY, tint, fog, FluidType.Properties.create()));
    }

    public static void register(IEventBus eventBus) {
        FLUID_TYPES.register(eventBus);
    }
}
