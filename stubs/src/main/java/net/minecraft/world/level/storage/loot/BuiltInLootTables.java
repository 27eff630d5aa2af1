// Stand-in for Minecraft's BuiltInLootTables: the vanilla loot table keys this project names.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInLootTables {
    public static final ResourceKey<LootTable> FISHING = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("gameplay/fishing"));

    private BuiltInLootTables() {
    }
}
