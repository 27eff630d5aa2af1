/*
 * Per-slot gate for factory automation: slots 0 to 15 accept stacks that ModUtils classes as
 * neither upgrade nor component and are never extracted, slot 16 extracts from any side and
 * rejects inserts, and slots 17 to 21 are filtered and extracted only upward.
 */
package com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap;

import com.Telsalor.Nexus.Core.utils.ModUtils;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class FactoryHandler {
    public static boolean extract(int slot, Direction direction) {
        return switch (slot) {
            case 17, 18, 19, 20, 21  -> direction == Direction.UP;
            case 16 -> true;
            default -> false;
        };
    }

    public static boolean insert(int slot, @NotNull ItemStack itemStack) {
        return switch (slot) {
            case 17, 18, 19, 20 -> ModUtils.isUpgrade(itemStack);
            case 21 -> ModUtils.isComponent(itemStack);
            // The explicit false keeps slot 16 output-only, and the default branch would give the
            // same result.
            case 16 -> false;
            case 0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15 -> !ModUtils.isUpgrade(itemStack) && !ModUtils.isComponent(itemStack);
            default -> false;
        };
    }

}
