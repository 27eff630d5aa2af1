// Stand-in for Minecraft's ReloadableServerRegistries: the loot tables, read from data/<ns>/loot_table/**.json on the classpath.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.DataResources;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> tables = new HashMap<>();

        /** The table, or the empty table when none is defined. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            // Each table is read on first request and then cached; Minecraft loads all tables up
            // front during a data pack reload.
            return tables.computeIfAbsent(key, k -> {
                try {
                    Path file = DataResources.list("loot_table", ".json").get(k.identifier());
                    if (file == null) return LootTable.EMPTY;
                    try (Reader r = Files.newBufferedReader(file)) {
                        return new LootTable(JsonParser.parseReader(r).getAsJsonObject());
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }
}
