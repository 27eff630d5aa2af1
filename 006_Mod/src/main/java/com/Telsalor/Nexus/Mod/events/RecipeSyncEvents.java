/*
 * On datapack sync, sends the mod's custom recipe types to clients so client-side code can see
 * those recipes.
 */
package com.Telsalor.Nexus.Mod.events;

import com.Telsalor.Nexus.Mod.recipe.ModRecipes;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

@EventBusSubscriber(modid = "infinity_nexus_mod")
public final class RecipeSyncEvents {
    /**
     * Static-only holder that is never instantiated.
     */
    private RecipeSyncEvents() {
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Recipe types missing from this list are not sent; each new type needs an entry.
        event.sendRecipes(
                ModRecipes.CRUSHER_RECIPE_TYPE.get(),
                ModRecipes.PRESS_RECIPE_TYPE.get(),
                ModRecipes.ASSEMBLY_RECIPE_TYPE.get(),
                ModRecipes.FACTORY_RECIPE_TYPE.get(),
                ModRecipes.SQUEEZER_RECIPE_TYPE.get(),
                ModRecipes.SMELTRERY_RECIPE_TYPE.get(),
                ModRecipes.CONDENSER_RECIPE_TYPE.get(),
                ModRecipes.FERMENTATION_RECIPE_TYPE.get(),
                ModRecipes.INFUSER_RECIPE_TYPE.get(),
                ModRecipes.COMPACTOR_RECIPE_TYPE.get()
        );
    }
}
