/*
 * Builds a one-slot tank whose fluid size comes from the config and whose single fluid tank is
 * shared by every face. The fluid moves between the block and its item through TANK_FLUID:
 * applyImplicitComponents fills the tank from it, and collectImplicitComponents writes it back.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Core.utils.FluidUtils;
import com.Telsalor.Nexus.Mod.component.FluidStackComponent;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.config.ConfigUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;

import org.jetbrains.annotations.Nullable;

/** A fluid container item in slot 0; fluid goes in and out through every face. Its item keeps the fluid. */
public class TankBlockEntity extends BaseMachineBlockEntity {
    public TankBlockEntity(BlockPos pos, BlockState state) {
        // Only stacks that FluidUtils sees as fluid handler items may enter. The config size is
        // read anew for each tank constructed.
        super(ModBlockEntities.TANK_BE.get(), pos, state, 1, new int[]{0}, new int[0],
                (slot, stack) -> FluidUtils.isFluidHandlerItem(stack), (slot, direction) -> true, 0, getFluidCapacity());
    }

    /** The tank's size is set in the config. */
    public static int getFluidCapacity() {
        return ConfigUtils.tank_capacity;
    }

    public FluidStacksResourceHandler getFluidTank() {
        return fluidTank;
    }

    @Override
    public FluidStacksResourceHandler getFluidHandler(@Nullable Direction direction) {
        // The direction is ignored, so every face and null share the same tank.
        return fluidTank;
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        FluidStackComponent kept = components.get(ModDataComponents.TANK_FLUID.get());
        // A missing component counts as empty, and an empty fluid leaves the tank as the
        // constructor left it.
        FluidStack fluid = kept == null ? FluidStack.EMPTY : kept.fluidStack();
        if (!fluid.isEmpty()) fluidTank.set(0, FluidResource.of(fluid), fluid.getAmount());
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        FluidStack fluid = fluidTank.copyToList().getFirst();
        // An empty tank writes no component, so its item carries none and placing it again yields
        // an empty tank.
        if (!fluid.isEmpty()) components.set(ModDataComponents.TANK_FLUID.get(), new FluidStackComponent(fluid));
    }
}
