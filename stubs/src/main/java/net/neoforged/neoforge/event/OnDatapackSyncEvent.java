// Stand-in for NeoForge's OnDatapackSyncEvent: fired when a player joins (and datapacks are synced); mods name the recipe types sent along.
package net.neoforged.neoforge.event;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final Set<RecipeType<?>> recipeTypesToSync = new LinkedHashSet<>();

    /** player is the joining player, or null when every player is synced after a reload. */
    public OnDatapackSyncEvent(PlayerList playerList, ServerPlayer player) {
    }

    public void sendRecipes(RecipeType<?>... types) {
        recipeTypesToSync.addAll(Arrays.asList(types));
    }

    public Set<RecipeType<?>> getRecipeTypesToSync() {
        return Set.copyOf(recipeTypesToSync);
    }
}
