/*
 * Per-slot gate for the smeltery: inputs 0 to 2 take stacks that are neither upgrades nor
 * components and are never extracted, slot 3 extracts from every side and rejects inserts, and
 * slots 4 to 8 are filtered and can be pulled only from the top.
 */
package com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap;

import com.Telsalor.Nexus.Core.utils.ModUtils;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class SmelteryHandler {
    public static boolean extract(int slot, Direction direction) {
        return switch (slot) {
            // The order of case labels does not matter in a switch, so slots 4 through 8 all share
            // the UP-only rule.
            case 7, 4, 5, 6,8 -> direction == Direction.UP;
            case 3 -> true;
            default -> false;
        };
    }

    public static boolean insert(int slot, @NotNull ItemStack itemStack) {
        return switch (slot) {
            case 4,5,6,7 -> ModUtils.isUpgrade(itemStack);
            case 8  -> ModUtils.isComponent(itemStack);
            case 0,1,2 -> !ModUtils.isUpgrade(itemStack) && !ModUtils.isComponent(itemStack);
            default -> false;
        };
    }

}
