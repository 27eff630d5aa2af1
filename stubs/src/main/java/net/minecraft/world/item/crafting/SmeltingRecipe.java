// Stand-in for Minecraft's SmeltingRecipe: one ingredient item smelted into a result stack.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    private final Item ingredient;
    private final ItemStack result;

    public SmeltingRecipe(Item ingredient, ItemStack result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    /**
     * Matches one exact item; Minecraft's ingredients may be tags.
     */
    public boolean matches(SingleRecipeInput input) {
        return input.item().is(ingredient);
    }

    public ItemStack assemble(SingleRecipeInput input) {
        return result.copy();
    }
}
