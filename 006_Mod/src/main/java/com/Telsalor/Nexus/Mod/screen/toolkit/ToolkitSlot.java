package com.Telsalor.Nexus.Mod.screen.toolkit;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;

import net.minecraft.world.inventory.Slot;

/**
 * One of the toolkit's 18 storage slots. Placement follows the handler's rules (toolkits refused,
 * locked slots take only their lock's item); the screen tells these slots apart by type.
 */
public class ToolkitSlot extends Slot {
    public ToolkitSlot(RestrictedItemStackHandler handler, int index, int x, int y) {
        super(handler, index, x, y);
    }
}
