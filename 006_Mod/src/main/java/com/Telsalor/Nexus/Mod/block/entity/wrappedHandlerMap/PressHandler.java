/*
 * Per-slot gate for the press: input slots 0 and 1 take stacks that are neither upgrades nor
 * components and are never extracted, slot 2 extracts from any side and refuses inserts, and slots
 * 3 to 7 are filtered and can be pulled only from the top.
 */
package com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap;

import com.Telsalor.Nexus.Core.utils.ModUtils;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class PressHandler {
    public static boolean extract(int slot, Direction direction) {
        return switch (slot) {
            case 3, 4, 5, 6, 7 -> direction == Direction.UP;
            case 2 -> true;
            default -> false;
        };
    }

    /**
     * The stack checks run only after a slot matches, so an out-of-range slot such as 8 returns
     * false without calling ModUtils.
     */
    public static boolean insert(int slot, @NotNull ItemStack itemStack) {
        return switch (slot) {
            case 3, 4, 5, 6 -> ModUtils.isUpgrade(itemStack);
            // Component slot 7 accepts inserts and can be pulled from the top, like the upgrade
            // slots.
            case 7  -> ModUtils.isComponent(itemStack);
            case 0,1 -> !ModUtils.isUpgrade(itemStack) && !ModUtils.isComponent(itemStack);
            default -> false;
        };
    }

}
