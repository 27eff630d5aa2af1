// Stand-in for Minecraft's LootContextParamSets: the kinds of loot context this project rolls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    public static final ContextKeySet CHEST = new ContextKeySet();
    public static final ContextKeySet FISHING = new ContextKeySet();
    public static final ContextKeySet BLOCK = new ContextKeySet();
    public static final ContextKeySet ENTITY = new ContextKeySet();

    private LootContextParamSets() {
    }
}
