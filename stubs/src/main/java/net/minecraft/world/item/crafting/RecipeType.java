// Stand-in for Minecraft's RecipeType: a registered kind of recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public interface RecipeType<T extends Recipe<?>> {
    /**
     * Not registered in any registry here, unlike Minecraft's.
     */
    RecipeType<SmeltingRecipe> SMELTING = simple(Identifier.withDefaultNamespace("smelting"));

    static <T extends Recipe<?>> RecipeType<T> simple(Identifier id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id.toString();
            }
        };
    }
}
