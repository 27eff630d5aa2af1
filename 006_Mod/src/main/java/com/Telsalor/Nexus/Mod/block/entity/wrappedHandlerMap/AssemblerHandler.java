/*
 * Decides per slot whether automation may pull from or push into the assembler inventory: extract
 * checks the slot and side, and insert checks the slot and stack. Slot 8 accepts inserts and can
 * be extracted from any side, while slot 15 can only be extracted.
 */
package com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap;

import com.Telsalor.Nexus.Core.utils.FluidUtils;
import com.Telsalor.Nexus.Core.utils.ModUtils;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class AssemblerHandler {
    /**
     * Slots 9 to 13 give items back only through the top face, and a null direction fails the UP
     * check.
     */
    public static boolean extract(int slot, Direction direction) {
        return switch (slot) {
            case 9, 10, 11, 12, 13  -> direction == Direction.UP;
            case 15, 8 -> true;
            default -> false;
        };
    }

    /**
     * Slot 14 takes only stacks that FluidUtils.isFluidHandlerItem accepts, and extract refuses it
     * on every side.
     */
    public static boolean insert(int slot, @NotNull ItemStack itemStack) {
        return switch (slot) {
            case 9, 10, 11, 12 -> ModUtils.isUpgrade(itemStack);
            case 13 -> ModUtils.isComponent(itemStack);
            case 14 -> FluidUtils.isFluidHandlerItem(itemStack);
            case 0,1,2,3,4,5,6,7 -> !ModUtils.isUpgrade(itemStack) && !ModUtils.isComponent(itemStack);
            default -> false;
        };
    }
}
