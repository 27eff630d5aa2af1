package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;

import org.jetbrains.annotations.Nullable;

/**
 * What every machine hands out through its capabilities: an item handler whose slot and face rules
 * come from the machine's wrappedHandlerMap class, and, where the machine has them, an energy store
 * and a fluid tank. All three are saved and loaded with the block entity.
 */
public abstract class BaseMachineBlockEntity extends BlockEntity {
    protected final RestrictedItemStackHandler itemHandler;
    @Nullable
    protected final SimpleEnergyHandler energyStorage;
    @Nullable
    protected final FluidStacksResourceHandler fluidTank;

    /**
     * insertables are the slots automation may fill (the top face shows only these), outputs the
     * further slots it may empty; insert and extract are the per-slot rules on top of that.
     */
    protected BaseMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots,
                                     int[] insertables, int[] outputs,
                                     BiPredicate<Integer, ItemStack> insert, BiPredicate<Integer, Direction> extract,
                                     int energyCapacity, int fluidCapacity) {
        super(type, pos, state);
        this.itemHandler = new RestrictedItemStackHandler(slots) {
            @Override
            protected void onContentsChanged(int slot) {
                setChanged();
            }

            @Override
            public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
                return super.canTakeItemThroughFace(slot, stack, direction) && extract.test(slot, direction);
            }
        };
        this.itemHandler.setSlotPlacementValidator(insert::test);
        MachineFaceConfig.configure(itemHandler, insertables, outputs);
        this.energyStorage = energyCapacity > 0 ? new SimpleEnergyHandler(energyCapacity, energyCapacity, energyCapacity) {
            @Override
            protected void onEnergyChanged(int previousAmount) {
                setChanged();
            }
        } : null;
        this.fluidTank = fluidCapacity > 0 ? new FluidStacksResourceHandler(1, fluidCapacity) {
            @Override
            protected void onContentsChanged(int index, net.neoforged.neoforge.fluids.FluidStack previousContents) {
                setChanged();
            }
        } : null;
    }

    /** Slots from..to, both included. */
    protected static int[] range(int from, int to) {
        int[] out = new int[to - from + 1];
        for (int i = 0; i < out.length; i++) out[i] = from + i;
        return out;
    }

    public RestrictedItemStackHandler getItemHandler(@Nullable Direction direction) {
        return itemHandler;
    }

    /** A machine that uses energy takes it in through its faces but gives none back. */
    public EnergyHandler getEnergyStorage(@Nullable Direction direction) {
        return direction == null ? energyStorage : MachineFaceConfig.insertOnly(energyStorage);
    }

    /** A machine that makes fluid gives it out through its faces but takes none in. */
    public FluidStacksResourceHandler getFluidHandler(@Nullable Direction direction) {
        return direction == null ? fluidTank : MachineFaceConfig.extractOnlyFluid(fluidTank);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("inventory", ItemStack.OPTIONAL_CODEC.listOf(), Arrays.asList(itemHandler.getStacks()));
        if (energyStorage != null) energyStorage.serialize(output.child("energy"));
        if (fluidTank != null) fluidTank.serialize(output.child("fluid"));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        List<ItemStack> stacks = input.read("inventory", ItemStack.OPTIONAL_CODEC.listOf()).orElse(List.of());
        ItemStack[] slots = itemHandler.getStacks();
        for (int i = 0; i < slots.length; i++) slots[i] = i < stacks.size() ? stacks.get(i) : ItemStack.EMPTY;
        if (energyStorage != null) energyStorage.deserialize(input.childOrEmpty("energy"));
        if (fluidTank != null) fluidTank.deserialize(input.childOrEmpty("fluid"));
    }
}
