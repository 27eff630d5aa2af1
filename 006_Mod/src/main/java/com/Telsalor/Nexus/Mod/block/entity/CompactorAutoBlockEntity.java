/*
 * Holds the compactor's grids, result and component and exposes four numbers to its menu through a
 * ContainerData view over its own fields and energy store. createMenu hands the menu that view and
 * the live item handler, so the menu reads and writes this block entity's state directly. Only
 * progress is saved and loaded.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Core.utils.ModUtils;
import com.Telsalor.Nexus.Mod.screen.compactor.CompactorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Three 3x3 grids (slots 0-26), the result (27, only taken out) and a component (28, taken back
 * only from above); it takes energy in. Its menu reads progress, max progress, energy and capacity.
 */
public class CompactorAutoBlockEntity extends BaseMachineBlockEntity implements MenuProvider {
    private int progress = 0;
    /**
     * Not saved, so after a reload it is 80 again unless the menu's data sets it.
     */
    private int maxProgress = 80;
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                // energyStorage is non-null because the constructor passes a capacity of 100000.
                case 2 -> energyStorage.getAmountAsInt();
                case 3 -> energyStorage.getCapacityAsInt();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Only indices 0 and 1 are writable; writes to the energy indices are ignored.
            switch (index) {
                case 0 -> progress = value;
                case 1 -> maxProgress = value;
                default -> {
                }
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    public CompactorAutoBlockEntity(BlockPos pos, BlockState state) {
        // Insertion: slots 0-26 take anything that is neither upgrade nor component, slot 28 only
        // components, slot 27 nothing. Extraction parses as slot 27 from any face, or slot 28 from
        // UP only; grid slots are never extracted through a face.
        super(ModBlockEntities.COMPACTOR_AUTO_BE.get(), pos, state, 29, MachineFaceConfig.concat(range(0, 26), new int[]{28}), new int[]{27},
                (slot, stack) -> slot < 27 ? !ModUtils.isUpgrade(stack) && !ModUtils.isComponent(stack)
                        : slot == 28 && ModUtils.isComponent(stack),
                (slot, direction) -> slot == 27 || slot == 28 && direction == Direction.UP,
                100000, 0);
    }

    /** The result slot, drawn over the block. */
    public ItemStack getRenderStack() {
        return itemHandler.getItem(27);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.infinity_nexus_mod.compactor_auto");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new CompactorMenu(containerId, inventory, this, data, itemHandler);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("progress", progress);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key loads as 0, so progress restarts.
        progress = input.getIntOr("progress", 0);
    }
}
