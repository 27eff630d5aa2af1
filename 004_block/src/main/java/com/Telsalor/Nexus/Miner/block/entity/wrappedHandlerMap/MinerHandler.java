/*
 * Decides, for each slot index, whether an item may be inserted or whether a side may extract; the
 * two checks are independent, and any index above 17 is refused both ways.
 */
package com.Telsalor.Nexus.Miner.block.entity.wrappedHandlerMap;

import com.Telsalor.Nexus.Core.items.ModItems;
import com.Telsalor.Nexus.Core.utils.ModUtils;
import com.Telsalor.Nexus.Miner.config.ConfigUtils;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;

import org.jetbrains.annotations.NotNull;

public class MinerHandler {

    /**
     * Slots 0–8 can be emptied from any side and slots 9–13 only through the top face; slot 14,
     * for example, returns false for every direction.
     */
    public static boolean extract(int slot, Direction direction) {
        switch (slot) {
            case 0, 1, 2, 3, 4, 5, 6, 7, 8:
                return true;
            case 9, 10, 11, 12, 13:
                return direction == Direction.UP;
            default:
                return false;
        }
    }

    public static boolean insert(int slot, @NotNull ItemStack stack) {
        switch (slot) {
            case 0, 1, 2, 3, 4, 5, 6, 7, 8:
                return false;
            case 9, 10, 11, 12:
                return ModUtils.isUpgrade(stack);
            case 13:
                return ModUtils.isComponent(stack);
            case 14:
                // The enchanted book item always passes, while any other item needs enchantments
                // of its own.
                return stack.getItem() == Items.ENCHANTED_BOOK || stack.isEnchanted();
            case 15:
                return stack.is(ModItems.LINKING_TOOL.get().asItem());
            case 16:
                // Any item with a positive smelting burn time is accepted here.
                return stack.getBurnTime(RecipeType.SMELTING, null) > 0;
            case 17:
                return ConfigUtils.isStructure(stack);
            default:
                return false;
        }
    }
}
