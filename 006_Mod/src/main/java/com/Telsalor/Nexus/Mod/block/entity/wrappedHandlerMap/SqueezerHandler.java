/*
 * Per-slot gate for the squeezer: slot 0 takes stacks that are neither upgrades nor components,
 * and slot 2 takes items that FluidUtils.isFluidHandlerItem accepts, but neither slot can be
 * extracted. Slots 1 and 3 extract from any side, and slots 4 to 8 are filtered and can be pulled
 * only upward.
 */
package com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap;

import com.Telsalor.Nexus.Core.utils.FluidUtils;
import com.Telsalor.Nexus.Core.utils.ModUtils;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class SqueezerHandler {
    public static boolean extract(int slot, Direction direction) {
        return switch (slot) {
            case 4,5,6,7, 8 -> direction == Direction.UP;
            // Both slots are output-only, because insert falls through to the default false for
            // slots 1 and 3.
            case 1 , 3-> true;
            default -> false;
        };
    }

    public static boolean insert(int slot, @NotNull ItemStack itemStack) {
        return switch (slot) {
            case 4,5,6,7 -> ModUtils.isUpgrade(itemStack);
            case 8 -> ModUtils.isComponent(itemStack);
            case 2 -> FluidUtils.isFluidHandlerItem(itemStack);
            case 0 -> !ModUtils.isUpgrade(itemStack) && !ModUtils.isComponent(itemStack);
            default -> false;
        };
    }

}
