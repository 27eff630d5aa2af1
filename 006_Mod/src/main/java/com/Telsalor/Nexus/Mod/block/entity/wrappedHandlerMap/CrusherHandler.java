/*
 * Per-slot gate for crusher automation: slot 0 takes any stack but gives none back, slot 1 gives
 * back from every side and takes nothing, and slots 2 to 6 accept filtered stacks and release them
 * only upward.
 */
package com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap;

import com.Telsalor.Nexus.Core.utils.ModUtils;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class CrusherHandler {
    public static boolean extract(int slot, Direction direction) {
        return switch (slot) {
            case 1 -> true;
            case 2, 3, 4, 5, 6  -> direction == Direction.UP;
            default -> false;
        };
    }

    public static boolean insert(int slot, @NotNull ItemStack itemStack) {
        return switch (slot) {
            // Slots 2 to 5 admit only stacks that ModUtils.isUpgrade accepts, and slot 6 admits
            // only ModUtils.isComponent stacks.
            case 2, 3, 4, 5 -> ModUtils.isUpgrade(itemStack);
            case 6 -> ModUtils.isComponent(itemStack);
            case 0 -> true;
            default -> false;
        };
    }

}
