/*
 * Loads, caches and saves PlayerProgression objects as pretty-printed JSON, one <uuid>.json file
 * per player. getProgression answers from a concurrent in-memory cache and falls back to load.
 * load reads and repairs the file, or creates, caches and saves a default when no usable file
 * exists. save writes through AtomicFileUtils, which writes a temp file and moves it over the
 * target. clearCache drops an entry so the next lookup reads the disk again.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.progression;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.AtomicFileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.loading.FMLPaths;

public class ProgressionHandler {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, PlayerProgression> CACHE = new ConcurrentHashMap<>();

    private static Path folder() {
        return FMLPaths.CONFIGDIR.get().resolve("InfinityNexus/progression");
    }

    public static PlayerProgression getProgression(UUID playerId) {
        // A null id gets a throwaway default with a random id; it is neither cached nor saved, so
        // changes to it are lost.
        if (playerId == null) return new PlayerProgression(UUID.randomUUID());
        PlayerProgression p = CACHE.get(playerId);
        if (p != null) return p;
        // On a miss, load normally caches its result; the read-error path below is the exception.
        return load(playerId);
    }

    public static PlayerProgression load(UUID playerId) {
        try { Files.createDirectories(folder()); } catch (IOException e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to create progression dir", e); }
        File file = folder().resolve(playerId.toString() + ".json").toFile();
        if (file.exists()) {
            try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                PlayerProgression p = GSON.fromJson(reader, PlayerProgression.class);
                // An empty file makes fromJson return null, which falls through to the default
                // below, and that default then overwrites the file.
                if (p != null) {
                    p.ensureDefaults();
                    CACHE.put(playerId, p);
                    return p;
                }
            } catch (com.google.gson.JsonSyntaxException | IllegalArgumentException e) {
                try {
                    // The bad file is renamed to <uuid>.json.corrupt, replacing any older backup,
                    // before the default below is saved under the original name.
                    Path corrupt = file.toPath().resolveSibling(playerId.toString() + ".json.corrupt");
                    Files.move(file.toPath(), corrupt, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    SatisfactoryBuildTool.LOGGER.error("Corrupt progression for player {}, backed up to {} — resetting",
                            playerId, corrupt.getFileName(), e);
                } catch (Exception ex) {
                    SatisfactoryBuildTool.LOGGER.error("Failed to backup corrupt progression for player {}", playerId, ex);
                }
            } catch (IOException e) {
                // A plain read error leaves the file in place. A throwaway default is returned,
                // neither cached nor saved, so the next call reads the file again.
                SatisfactoryBuildTool.LOGGER.error("Failed to load progression for player {}", playerId, e);
                return new PlayerProgression(playerId);
            }
        }
        // Reached when no file exists or the file was empty or corrupt; the default is cached and
        // written at once, so the next load finds it.
        PlayerProgression newProgression = new PlayerProgression(playerId);
        CACHE.put(playerId, newProgression);
        save(newProgression);
        return newProgression;
    }

    public static void save(PlayerProgression progression) {
        // Returns without writing for a null object or a null player id, because the file name is
        // built from that id.
        if (progression == null || progression.getPlayer() == null) return;
        try { Files.createDirectories(folder()); } catch (IOException e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to create progression dir", e); return; }
        Path dst = folder().resolve(progression.getPlayer().toString() + ".json");
        try {
            AtomicFileUtils.writeStringAtomically(folder(), dst, GSON.toJson(progression));
        } catch (IOException e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to save progression for player {}", progression.getPlayer(), e);
        }
    }

    public static void clearCache(UUID playerId) {
        if (playerId == null) return;
        // Only the cache entry is removed and the file stays, so unsaved changes on the dropped
        // object are not seen by later lookups.
        CACHE.remove(playerId);
    }
}
