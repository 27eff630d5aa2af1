/*
 * Client-side store of placed structure boxes (red boxes), held in a static list and mirrored to a
 * JSON file under the config directory. load reads and validates the file; addStructure and
 * removeStructure change the list and rewrite the whole file each time. clear only empties memory
 * and marks the list unloaded, so the next change reloads from disk before it saves. Lookups keep
 * to the level's dimension and test whether a block lies inside a box. Every method that reads or
 * writes the list is synchronized on the class, directly or through findStructureAt.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.AtomicFileUtils;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.PlacedStructure;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;

public class ClientStructureTracker {
    /**
     * Resolves to config/InfinityNexus/placed_structures.json under the game's config directory.
     */
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("InfinityNexus");
    private static final Path DATA_FILE = CONFIG_DIR.resolve("placed_structures.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    // maximum number of tracked placed structures on client to avoid unbounded memory growth
    private static final int MAX_TRACKED = 5000;

    /**
     * Flat form of PlacedStructure with plain ints and a dimension string, so Gson can read and
     * write it without adapters for BlockPos or ResourceKey.
     */
    public record SerializedPlacedStructure(UUID id, String structureName, int minX, int minY, int minZ, int maxX,
                                          int maxY, int maxZ, int startX, int startY, int startZ, float rotation, String levelDim) {}
    /**
     * Kept in insertion order; the size cap in addStructure relies on index 0 being the oldest
     * entry.
     */
    private static List<PlacedStructure> placedStructures = new ArrayList<>();
    /** False after clear(), so the next add or remove reads the file before saving over it. */
    private static boolean loaded = false;

    public static synchronized void load() {
        // Set first, so even a missing or failed file counts as loaded, and later changes save the
        // in-memory list over it.
        loaded = true;
        if (!Files.exists(DATA_FILE)) {
            SatisfactoryBuildTool.LOGGER.info("No placed structures file found at {}", DATA_FILE);
            placedStructures = new ArrayList<>();
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(DATA_FILE, StandardCharsets.UTF_8)) {
            Type type = new TypeToken<List<SerializedPlacedStructure>>(){}.getType();
            List<SerializedPlacedStructure> serializedList = GSON.fromJson(reader, type);
            // An empty file or a bare JSON null gives a null list, which is treated as no boxes.
            if (serializedList == null) { placedStructures = new ArrayList<>(); return; }
            List<PlacedStructure> loaded = new ArrayList<>();
            for (SerializedPlacedStructure s : serializedList) {
                try {
                    // Entries lacking an id, name or dimension are skipped rather than failing the
                    // whole file.
                    if (s == null || s.id() == null || s.structureName() == null || s.levelDim() == null) continue;
                    // NaN or infinite rotations are skipped.
                    if (!Float.isFinite(s.rotation())) continue;
                    // Validate dimension string, skip entry if invalid
                    net.minecraft.resources.Identifier dimLoc = net.minecraft.resources.Identifier.tryParse(s.levelDim());
                    // A dimension string that does not parse as an identifier skips the entry.
                    if (dimLoc == null) continue;
                    loaded.add(new PlacedStructure(s.id(), s.structureName(),
                            new net.minecraft.core.BlockPos(s.minX(), s.minY(), s.minZ()),
                            new net.minecraft.core.BlockPos(s.maxX(), s.maxY(), s.maxZ()),
                            new net.minecraft.core.BlockPos(s.startX(), s.startY(), s.startZ()),
                            s.rotation(), ResourceKey.create(Registries.DIMENSION, dimLoc)));
                    // Stops after MAX_TRACKED valid entries; any later ones in the file are
                    // dropped and vanish on the next save.
                    if (loaded.size() >= MAX_TRACKED) {
                        break;
                    }
                } catch (Exception e) {
                    SatisfactoryBuildTool.LOGGER.warn("Skipping corrupt placed-structure entry", e);
                }
            }
            placedStructures = loaded;
            SatisfactoryBuildTool.LOGGER.info("Loaded {} placed structures from disk.", placedStructures.size());
        } catch (JsonSyntaxException | IllegalArgumentException e) {
            // Backup corrupt file and reset
            try {
                // Backup name is placed_structures.json.corrupt, replacing any earlier backup.
                Path corrupt = DATA_FILE.resolveSibling(DATA_FILE.getFileName().toString() + ".corrupt");
                Files.move(DATA_FILE, corrupt, StandardCopyOption.REPLACE_EXISTING);
                SatisfactoryBuildTool.LOGGER.error("Corrupt placed_structures.json, backed up — resetting", e);
            } catch (Exception ex) {
                SatisfactoryBuildTool.LOGGER.error("Failed to backup corrupt placed structures", ex);
            }
            placedStructures = new ArrayList<>();
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to load placed structures", e);
            // Other failures, such as read errors, leave the file in place and start with an empty
            // list.
            placedStructures = new ArrayList<>();
        }
    }

    public static synchronized void save() {
        try {
            // Creates the config folder on first save; this does nothing when it already exists.
            Files.createDirectories(CONFIG_DIR);

            List<SerializedPlacedStructure> serializedList = placedStructures.stream()
                    .map(s -> new SerializedPlacedStructure(
                            s.id(), s.structureName(),
                            s.minPos().getX(), s.minPos().getY(), s.minPos().getZ(),
                            s.maxPos().getX(), s.maxPos().getY(), s.maxPos().getZ(),
                            s.startPos().getX(), s.startPos().getY(), s.startPos().getZ(),
                            s.rotation(), s.level().identifier().toString()))
                    .collect(Collectors.toList());
            // The full list is written each time through AtomicFileUtils.
            AtomicFileUtils.writeStringAtomically(CONFIG_DIR, DATA_FILE, GSON.toJson(serializedList));
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to save placed structures", e);
        }
    }

    public static synchronized void addStructure(PlacedStructure structure) {
        // Null structures or ones without an id are ignored.
        if (structure == null || structure.id() == null) return;
        // After clear, the file is read first so this save does not wipe the boxes still on disk.
        if (!loaded) load();
        // An entry with the same id is removed first, so re-adding replaces it and moves it to the
        // end.
        placedStructures.removeIf(s -> structure.id().equals(s.id()));
        // enforce max tracked size (FIFO)
        if (placedStructures.size() >= MAX_TRACKED) {
            // When the list is full the oldest entry goes: with 5000 boxes, adding one more drops
            // index 0 and the size stays 5000.
            placedStructures.remove(0);
        }
        placedStructures.add(structure);
        save();
    }

    public static synchronized void removeStructure(java.util.UUID id) {
        if (id == null) return;
        if (!loaded) load();
        placedStructures.removeIf(s -> id.equals(s.id()));
        // Saves even when no entry had this id.
        save();
    }

    /**
     * Does not save, so the file still holds the boxes; the next add or remove loads them again
     * before it saves.
     */
    public static synchronized void clear() {
        placedStructures = new ArrayList<>();
        loaded = false;
    }

    /**
     * Returns a new list, so callers cannot change the tracker's contents.
     */
    public static synchronized List<PlacedStructure> getFormattedStructures(Level level) {
        if (level == null) return new ArrayList<>();
        ResourceKey<Level> dimKey = level.dimension();
        return placedStructures.stream()
                .filter(s -> s != null && dimKey.equals(s.level()))
                .collect(Collectors.toList());
    }

    /**
     * Returns the first box in insertion order that holds the block, with inclusive bounds: for
     * min (0,60,0) and max (4,64,4), block (4,64,0) matches and (5,64,0) does not.
     */
    public static synchronized PlacedStructure findStructureAt(BlockPos pos, Level level) {
        if (pos == null || level == null) return null;
        ResourceKey<Level> dimKey = level.dimension();
        for (PlacedStructure s : placedStructures) {
            if (s == null) continue;
            if (!dimKey.equals(s.level())) continue;
            if (pos.getX() >= s.minPos().getX() && pos.getX() <= s.maxPos().getX() &&
                pos.getY() >= s.minPos().getY() && pos.getY() <= s.maxPos().getY() &&
                pos.getZ() >= s.minPos().getZ() && pos.getZ() <= s.maxPos().getZ()) return s;
        }
        return null;
    }

    /**
     * Same result as findStructureAt.
     */
    public static PlacedStructure findStructureContaining(BlockPos pos, Level level) {
        return findStructureAt(pos, level);
    }
}
