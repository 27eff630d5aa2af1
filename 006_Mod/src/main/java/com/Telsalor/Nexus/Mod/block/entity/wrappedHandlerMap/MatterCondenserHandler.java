/*
 * Per-slot gate for the matter condenser: slot 0 takes only the RESIDUAL_MATTER item and never
 * gives it back, slot 1 can be emptied from any side, and slot 2 holds ModUtils components that
 * can be pulled only upward.
 */
package com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap;

import com.Telsalor.Nexus.Core.utils.ModUtils;
import com.Telsalor.Nexus.Mod.item.ModItemsProgression;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class MatterCondenserHandler {
    public static boolean extract(int slot, Direction direction) {
        return switch (slot) {
            case 2  -> direction == Direction.UP;
            case 1 -> true;
            default -> false;
        };
    }

    public static boolean insert(int slot, @NotNull ItemStack itemStack) {
        return switch (slot) {
            case 2  -> ModUtils.isComponent(itemStack);
            // Only the item type is compared, so the count and data components of the stack do not
            // affect the result.
            case 0 -> itemStack.is(ModItemsProgression.RESIDUAL_MATTER.get());
            default -> false;
        };
    }

}
