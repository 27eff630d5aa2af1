// Stand-in for Minecraft's Recipe: only what this project calls (nothing yet beyond the type).
package net.minecraft.world.item.crafting;

public interface Recipe<T extends RecipeInput> {
}
