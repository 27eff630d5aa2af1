/*
 * Registers ten recipe types under the infinity_nexus_mod namespace, one per machine, through a
 * single DeferredRegister that register attaches to the mod event bus. Each type is created by
 * RecipeType.simple from the id the register assigns, so a type carries only its id and no
 * behaviour.
 */
package com.Telsalor.Nexus.Mod.recipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The machines' recipe types.
 */
public class ModRecipes {
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "infinity_nexus_mod");

    /**
     * The holders are typed as RecipeType<Recipe<?>>, which names no concrete recipe class, so
     * code that reads recipes through these types has to cast them to the class it expects.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<Recipe<?>>> CRUSHER_RECIPE_TYPE = RECIPE_TYPES.register("crusher", RecipeType::simple);
    public static final DeferredHolder<RecipeType<?>, RecipeType<Recipe<?>>> PRESS_RECIPE_TYPE = RECIPE_TYPES.register("press", RecipeType::simple);
    public static final DeferredHolder<RecipeType<?>, RecipeType<Recipe<?>>> ASSEMBLY_RECIPE_TYPE = RECIPE_TYPES.register("assembly", RecipeType::simple);
    public static final DeferredHolder<RecipeType<?>, RecipeType<Recipe<?>>> FACTORY_RECIPE_TYPE = RECIPE_TYPES.register("factory", RecipeType::simple);
    public static final DeferredHolder<RecipeType<?>, RecipeType<Recipe<?>>> SQUEEZER_RECIPE_TYPE = RECIPE_TYPES.register("squeezer", RecipeType::simple);
    public static final DeferredHolder<RecipeType<?>, RecipeType<Recipe<?>>> SMELTRERY_RECIPE_TYPE = RECIPE_TYPES.register("smeltery", RecipeType::simple);
    public static final DeferredHolder<RecipeType<?>, RecipeType<Recipe<?>>> CONDENSER_RECIPE_TYPE = RECIPE_TYPES.register("condenser", RecipeType::simple);
    public static final DeferredHolder<RecipeType<?>, RecipeType<Recipe<?>>> FERMENTATION_RECIPE_TYPE = RECIPE_TYPES.register("fermentation", RecipeType::simple);
    public static final DeferredHolder<RecipeType<?>, RecipeType<Recipe<?>>> INFUSER_RECIPE_TYPE = RECIPE_TYPES.register("infuser", RecipeType::simple);
    public static final DeferredHolder<RecipeType<?>, RecipeType<Recipe<?>>> COMPACTOR_RECIPE_TYPE = RECIPE_TYPES.register("compactor", RecipeType::simple);

    /**
     * Must run during mod construction so the types are registered together with the rest of the
     * game's registries.
     */
    public static void register(IEventBus eventBus) {
        RECIPE_TYPES.register(eventBus);
    }
}
