// Stand-in for NeoForge's WorldlyContainerWrapper: the slots a WorldlyContainer shows on one face, within its per-face insert and extract rules.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public class WorldlyContainerWrapper extends VanillaContainerWrapper {
    private final WorldlyContainer container;
    private final Direction side;
    private final int[] slots;

    public WorldlyContainerWrapper(WorldlyContainer container, Direction side) {
        super(container);
        this.container = container;
        this.side = side;
        this.slots = container.getSlotsForFace(side);
    }

    @Override
    protected int slot(int index) {
        return slots[index];
    }

    @Override
    protected boolean canInsert(int slot, ItemStack stack) {
        return container.canPlaceItemThroughFace(slot, stack, side) && container.canPlaceItem(slot, stack);
    }

    @Override
    protected boolean canExtract(int slot, ItemStack stack) {
        return container.canTakeItemThroughFace(slot, stack, side);
    }

    @Override
    public int size() {
        return slots.length;
    }
}
