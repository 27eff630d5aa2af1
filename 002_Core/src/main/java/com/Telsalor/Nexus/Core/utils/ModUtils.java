package com.Telsalor.Nexus.Core.utils;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;
import com.Telsalor.Nexus.Core.items.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ModUtils {
    public static boolean isUpgrade(ItemStack stack) {
        return stack.is(ModItems.SPEED_UPGRADE.get()) || stack.is(ModItems.STRENGTH_UPGRADE.get())
                || stack.is(ModItems.MUFFLER_UPGRADE.get());
    }

    public static boolean isComponent(ItemStack stack) {
        return getComponentLevel(stack) > 0;
    }

    /**
     * The component's tier, from 1 (redstone) to 9 (ancestral), or 0 for a stack that is no
     * component.
     */
    public static int getComponentLevel(ItemStack stack) {
        for (int i = 0; i < ModItems.COMPONENTS.size(); i++) {
            if (stack.is(ModItems.COMPONENTS.get(i).get())) return i + 1;
        }
        return 0;
    }

    /**
     * Wears the given stack itself by one use. The use that wears it out shrinks the stack, so a
     * single component ends up empty. Only the server wears components.
     */
    public static void useComponent(ItemStack component, Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            component.hurtAndBreak(1, serverLevel, null, item -> {});
        }
    }

    /** The number of muffler upgrades in the given slots. */
    public static int getMuffler(RestrictedItemStackHandler itemHandler, int[] upgradeSlots) {
        return countUpgrade(itemHandler, upgradeSlots, ModItems.MUFFLER_UPGRADE.get());
    }

    /**
     * The number of speed upgrades in the given slots, so 0 to 16 for a machine with four upgrade
     * slots (upgrades stack to 4): full speed takes off half of a recipe's duration.
     */
    public static int getSpeed(RestrictedItemStackHandler itemHandler, int[] upgradeSlots) {
        return countUpgrade(itemHandler, upgradeSlots, ModItems.SPEED_UPGRADE.get());
    }

    private static int countUpgrade(RestrictedItemStackHandler itemHandler, int[] upgradeSlots, Item upgrade) {
        int count = 0;
        for (int slot : upgradeSlots) {
            ItemStack stack = itemHandler.getItem(slot);
            if (stack.is(upgrade)) count += stack.getCount();
        }
        return count;
    }
}
