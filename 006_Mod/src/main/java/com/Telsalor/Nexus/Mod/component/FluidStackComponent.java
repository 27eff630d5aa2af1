package com.Telsalor.Nexus.Mod.component;

import com.mojang.serialization.Codec;

import net.neoforged.neoforge.fluids.FluidStack;

/**
 * A tank's fluid kept on its item.
 */
public record FluidStackComponent(FluidStack fluidStack) {
    public static final Codec<FluidStackComponent> CODEC =
            FluidStack.OPTIONAL_CODEC.xmap(FluidStackComponent::new, FluidStackComponent::fluidStack);
}
