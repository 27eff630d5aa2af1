// Stand-in for NeoForge's FluidStack: an amount of one fluid, in mB.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    /** {"id": fluid id, "amount": mB}; an empty stack is saved as an empty map. */
    public static final com.mojang.serialization.Codec<FluidStack> OPTIONAL_CODEC = new com.mojang.serialization.Codec<>() {
        @Override
        public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<FluidStack, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T id = map.get("id");
                if (id == null) return com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(EMPTY, input));
                return ops.getStringValue(id).flatMap(name -> {
                    Fluid fluid = net.minecraft.core.registries.BuiltInRegistries.FLUID.getValue(net.minecraft.resources.Identifier.parse(name));
                    if (fluid == null) return com.mojang.serialization.DataResult.error(() -> "Unknown fluid " + name);
                    T amount = map.get("amount");
                    // A missing or non-numeric amount becomes 0 (an empty stack); NeoForge's codec
                    // requires a positive amount.
                    int mb = amount == null ? 0 : ops.getNumberValue(amount).result().map(Number::intValue).orElse(0);
                    return com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(new FluidStack(fluid, mb), input));
                });
            });
        }

        @Override
        public <T> com.mojang.serialization.DataResult<T> encode(FluidStack stack, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            // Writes no components entry; NeoForge's codec also saves the stack's data components.
            java.util.Map<T, T> map = new java.util.LinkedHashMap<>();
            if (!stack.isEmpty()) {
                map.put(ops.createString("id"), ops.createString(String.valueOf(net.minecraft.core.registries.BuiltInRegistries.FLUID.getKey(stack.getFluid()))));
                map.put(ops.createString("amount"), ops.createInt(stack.getAmount()));
            }
            return com.mojang.serialization.DataResult.success(ops.createMap(map));
        }
    };
    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    /** The fluid's name, keyed as NeoForge keys fluid types (fluid_type.<namespace>.<path>). */
    public net.minecraft.network.chat.Component getHoverName() {
        return net.minecraft.network.chat.Component.translatable(
                net.minecraft.core.registries.BuiltInRegistries.FLUID.getKey(getFluid()).toLanguageKey("fluid_type"));
    }

    /**
     * Compares only fluid and amount; NeoForge also requires equal data components.
     */
    public static boolean matches(FluidStack a, FluidStack b) {
        return a.getFluid() == b.getFluid() && a.getAmount() == b.getAmount();
    }

    /**
     * Hashes only the fluid; NeoForge also hashes the stack's data components.
     */
    public static int hashFluidAndComponents(FluidStack stack) {
        return stack.getFluid().hashCode();
    }

    @Override
    public String toString() {
        return getAmount() + " mB " + getFluid();
    }
}
