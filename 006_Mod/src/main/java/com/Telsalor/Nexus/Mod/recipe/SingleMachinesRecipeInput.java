/*
 * Wraps one item stack as a one-slot recipe input, and getItem returns that stack for any index.
 */
package com.Telsalor.Nexus.Mod.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public record SingleMachinesRecipeInput(ItemStack input) implements RecipeInput{
    @Override
    public ItemStack getItem(int pIndex) {
        return input;
    }

    @Override
    public int size() {
        return 1;
    }
}
