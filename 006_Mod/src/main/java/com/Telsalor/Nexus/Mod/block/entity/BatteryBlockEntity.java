/*
 * Moves energy and the component between item and block: applyImplicitComponents fills the block
 * entity from the item's ENERGY and ITEM_STACK components on placement, and
 * collectImplicitComponents writes the same two back, so the pair must stay in step.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Core.utils.ModUtils;
import com.Telsalor.Nexus.Mod.component.ItemStackComponent;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jetbrains.annotations.Nullable;

/**
 * A component in slot 0, taken back only from above; energy goes in and out through every face.
 * Its item keeps the energy and the component.
 */
public class BatteryBlockEntity extends BaseMachineBlockEntity {
    public BatteryBlockEntity(BlockPos pos, BlockState state) {
        // One slot, no automation outputs, a 1,000,000 energy store and a fluid capacity of 0, so
        // fluidTank is null.
        super(ModBlockEntities.BATTERY_BE.get(), pos, state, 1, new int[]{0}, new int[0],
                (slot, stack) -> ModUtils.isComponent(stack), (slot, direction) -> direction == Direction.UP, 1000000, 0);
    }

    @Override
    public EnergyHandler getEnergyStorage(@Nullable Direction direction) {
        // Returns the raw store for every face, replacing the base insert-only wrapper so
        // neighbours can also draw energy.
        return energyStorage;
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        // An item with no ENERGY component places an empty battery; energyStorage is never null
        // here because the capacity is above zero.
        energyStorage.set(components.getOrDefault(ModDataComponents.ENERGY.get(), 0));
        ItemStackComponent component = components.get(ModDataComponents.ITEM_STACK.get());
        if (component != null) itemHandler.setItem(0, component.itemStack().copy());
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        int energy = (int) energyStorage.getAmountAsLong();
        // Empty batteries write no ENERGY component, which the getOrDefault above reads back as 0.
        if (energy > 0) components.set(ModDataComponents.ENERGY.get(), energy);
        ItemStack component = itemHandler.getItem(0);
        if (!component.isEmpty()) components.set(ModDataComponents.ITEM_STACK.get(), new ItemStackComponent(component.copy()));
    }
}
