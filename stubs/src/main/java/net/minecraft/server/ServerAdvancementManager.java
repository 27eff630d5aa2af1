// Stand-in for Minecraft's ServerAdvancementManager: reads data/<ns>/advancement/**.json from the classpath.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.DataResources;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    public void load() throws IOException {
        for (Map.Entry<Identifier, Path> e : DataResources.list("advancement", ".json").entrySet()) {
            try (Reader reader = new InputStreamReader(Files.newInputStream(e.getValue()), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only the criterion names and parent are read here; Minecraft decodes the whole
                // advancement, including display, rewards and requirements.
                List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
                Optional<Identifier> parent = json.has("parent") ? Optional.of(Identifier.parse(json.get("parent").getAsString())) : Optional.empty();
                advancements.put(e.getKey(), new AdvancementHolder(e.getKey(), new Advancement(parent, criteria)));
            }
        }
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}
