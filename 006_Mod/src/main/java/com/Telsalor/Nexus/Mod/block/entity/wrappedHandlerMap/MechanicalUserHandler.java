/*
 * Per-slot gate for the mechanical user: slot 0 takes any stack that ModUtils classes as neither
 * upgrade nor component and is never extracted, while slot 1 takes components and releases them
 * only through the top face.
 */
package com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap;

import com.Telsalor.Nexus.Core.utils.ModUtils;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class MechanicalUserHandler {
    public static boolean extract(int slot, Direction direction) {
        return switch (slot) {
            case 1  -> direction == Direction.UP;
            // Every other slot, including input slot 0, refuses extraction from all sides.
            default -> false;
        };
    }

    public static boolean insert(int slot, @NotNull ItemStack itemStack) {
        return switch (slot) {
            case 1  -> ModUtils.isComponent(itemStack);
            case 0 -> !ModUtils.isUpgrade(itemStack) && !ModUtils.isComponent(itemStack);
            default -> false;
        };
    }

}
