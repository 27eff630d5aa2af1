/*
 * Wraps a FluidStack so a data component can hold it and compare it by content.
 */
package com.Telsalor.Nexus.Mod.component;

import com.mojang.serialization.Codec;

import net.neoforged.neoforge.fluids.FluidStack;

/**
 * A tank's fluid kept on its item.
 */
public record FluidStackComponent(FluidStack fluidStack) {
    /**
     * OPTIONAL_CODEC also reads and writes an empty stack.
     */
    public static final Codec<FluidStackComponent> CODEC =
            FluidStack.OPTIONAL_CODEC.xmap(FluidStackComponent::new, FluidStackComponent::fluidStack);

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        return obj instanceof FluidStackComponent other && FluidStack.matches(this.fluidStack, other.fluidStack);
    }

    @Override
    public int hashCode() {
        // This hashes the same fluid, components and amount that matches compares, so equal values
        // hash alike: hash h with 1000 units gives 31h + 1000.
        return 31 * FluidStack.hashFluidAndComponents(this.fluidStack) + this.fluidStack.getAmount();
    }
}
