/*
 * Keeps the Creativity GUI's persisted state (COPY or PASTE mode, selected structure name,
 * favorite names and synced markers) in one JSON file under config. All state is static and loaded
 * lazily: each public method first calls ensureLoaded, which reads the file once, and each mutator
 * then rewrites the whole file through save. Favorite and synced names are stored as lower-cased
 * keys so lookups ignore case, while the selected name is kept exactly as given.
 */
package com.Telsalor.Nexus.Mod.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CreativityGuiData {

    public enum Mode { COPY, PASTE }

    /**
     * Version of the on-disk format. Data from older versions has its
     * stored "synced" set cleared on load.
     */
    private static final int DATA_VERSION = 2;

    private static final Path FILE = Paths.get("config/InfinityNexus/creativity_gui.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Set<String> favorites = new LinkedHashSet<>();
    /**
     * Lower-cased names of structures currently marked as synced.
     */
    private static final Set<String> synced = new LinkedHashSet<>();

    private static Mode mode = Mode.PASTE;
    private static String selected = null;
    private static boolean loaded = false;

    private CreativityGuiData() {}

    private static String key(String name) {
        // Locale.ROOT keeps lower-casing independent of the default locale; null maps to the empty
        // key, so every null name shares one entry.
        return name == null ? "" : name.toLowerCase(java.util.Locale.ROOT);
    }

    private static void ensureLoaded() {
        if (loaded) return;
        // Marked loaded before reading, so a missing or unreadable file is never retried and the
        // defaults (PASTE, no selection, empty sets) stand. An exception partway through keeps
        // whatever was read before it.
        loaded = true;
        if (!Files.exists(FILE)) return;
        try (FileReader reader = new FileReader(FILE.toFile())) {
            SavedData data = GSON.fromJson(reader, SavedData.class);
            if (data == null) return;
            if (data.mode != null) {
                // An unknown mode string is ignored and the current mode is kept.
                try { mode = Mode.valueOf(data.mode); } catch (IllegalArgumentException ignored) {}
            }
            selected = data.selected;
            if (data.favorites != null) {
                for (String n : data.favorites) if (n != null && !n.isBlank()) favorites.add(key(n));
            }
            if (data.synced != null) {
                for (String n : data.synced) if (n != null && !n.isBlank()) synced.add(key(n));
            }
            // Older data versions: discard the stored synced markers and rewrite the file.
            if (data.version < DATA_VERSION) {
                synced.clear();
                save();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Writes a full snapshot of all state; any failure, including creating the directory, is
     * silently ignored, so memory and disk can disagree.
     */
    private static void save() {
        try {
            Path parent = FILE.getParent();
            if (parent != null && !Files.exists(parent)) Files.createDirectories(parent);
            SavedData data = new SavedData();
            data.version = DATA_VERSION;
            data.mode = mode.name();
            data.selected = selected;
            data.favorites = new ArrayList<>(favorites);
            data.synced = new ArrayList<>(synced);
            try (FileWriter writer = new FileWriter(FILE.toFile())) {
                GSON.toJson(data, writer);
            }
        } catch (Exception ignored) {}
    }

    // ----------------------------- mode -----------------------------
    public static Mode getMode() {
        ensureLoaded();
        return mode;
    }

    public static void setMode(Mode newMode) {
        ensureLoaded();
        // Null falls back to PASTE, the default mode.
        mode = newMode == null ? Mode.PASTE : newMode;
        save();
    }

    public static Mode toggleMode() {
        ensureLoaded();
        mode = (mode == Mode.PASTE) ? Mode.COPY : Mode.PASTE;
        save();
        return mode;
    }

    // --------------------------- selection ---------------------------
    public static String getSelectedName() {
        ensureLoaded();
        return selected;
    }

    public static void setSelectedName(String name) {
        ensureLoaded();
        selected = name;
        save();
    }

    // --------------------------- favorites ---------------------------
    public static boolean isFavorite(String name) {
        ensureLoaded();
        return favorites.contains(key(name));
    }

    public static boolean toggleFavorite(String name) {
        ensureLoaded();
        // Returns the new state; toggling twice restores the original and saves each time.
        String k = key(name);
        boolean nowFav;
        if (favorites.contains(k)) { favorites.remove(k); nowFav = false; }
        else { favorites.add(k); nowFav = true; }
        save();
        return nowFav;
    }

    // -------------------------- synced marker --------------------------
    public static boolean isSynced(String name) {
        ensureLoaded();
        return synced.contains(key(name));
    }

    /** Marks the structure as synced; saves only if the marker changed. */
    public static void markSynced(String name) {
        ensureLoaded();
        // Set.add returns false for a key already present, so repeated marks cause no write;
        // remove below works the same way.
        if (synced.add(key(name))) save();
    }

    /** Removes the synced marker; saves only if the marker changed. */
    public static void unmarkSynced(String name) {
        ensureLoaded();
        if (synced.remove(key(name))) save();
    }

    /**
     * Gson fills these fields by name; the favorites and synced lists are written in the insertion
     * order of their LinkedHashSets.
     */
    private static class SavedData {
        int version;
        String mode;
        String selected;
        List<String> favorites;
        List<String> synced;
    }
}
