/*
 * Writes a structure received from a sync packet to a pretty-printed JSON file in the structures
 * directory, then refreshes the client's structure lists so the new file is picked up.
 * saveStructureLocally derives a file name, keeps the write inside the directory, carries over a
 * stored icon when the payload has none, computes the pattern's sizes, writes a StructureData
 * copy, updates the synced marker in CreativityGuiData, and finally reloads StructureLoader and
 * Creativity. The nested StructureData class is the serialized shape of each file and supplies
 * defaults for missing text fields.
 */
package com.Telsalor.Nexus.Mod.utils;

import com.Telsalor.Nexus.Mod.item.custom.orbs.Creativity;
import com.Telsalor.Nexus.Mod.networking.packet.StructureSyncS2CPacket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Salva estruturas localmente em config/InfinityNexus/structures/
 * para que apareçam automaticamente no Creativity GUI
 */
public class ClientStructureSaver {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Relative path, so it resolves against the process working directory; both the existence
     * check and the base path used for containment depend on it.
     */
    private static final String STRUCTURES_DIR = "config/InfinityNexus/structures/";

    /**
     * Salva uma estrutura localmente
     */
    public static boolean saveStructureLocally(StructureSyncS2CPacket.StructureData structureData, boolean synced) {
        // Returns true after writing and reloading, and false when the name cannot form a path
        // inside the directory or an IOException occurs. The synced flag decides whether the name
        // is marked or unmarked afterwards. Only IOException is caught here, so a null name fails
        // with an exception instead of returning false.
        try {
            // Cria o diretório se não existir
            Path dirPath = Paths.get(STRUCTURES_DIR);
            if (!Files.exists(dirPath)) {
                Files.createDirectories(dirPath);
            }

            // Nome do arquivo baseado no nome da estrutura
            String fileName = structureData.name().toLowerCase().replace(" ", "_") + ".json";
            // Example: the name "Iron Tower" gives iron_tower.json. The base is made absolute and
            // normalized so it can be compared with the resolved output path.
            Path basePath = dirPath.toAbsolutePath().normalize();
            Path outputPath;
            try {
                outputPath = basePath.resolve(fileName).normalize();
            } catch (InvalidPathException e) {
                return false;
            }
            // A name such as "../x" normalizes to a path outside the base and fails startsWith,
            // and a name resolving to the base itself is rejected too, so the write always targets
            // a file inside the directory.
            if (!outputPath.startsWith(basePath) || outputPath.equals(basePath)) {
                return false;
            }
            File outputFile = outputPath.toFile();

            // Preserve an existing icon when the sync payload doesn't provide one.
            String incomingIcon = structureData.icon();
            String iconToSave = incomingIcon;
            // The existing file is read only when the incoming icon is null or blank; a parse
            // failure or non-object content is swallowed, and the incoming value is kept.
            if ((incomingIcon == null || incomingIcon.isBlank()) && outputFile.exists()) {
                try (FileReader existingReader = new FileReader(outputFile)) {
                    com.google.gson.JsonObject existing = com.google.gson.JsonParser
                            .parseReader(existingReader).getAsJsonObject();
                    if (existing.has("icon") && !existing.get("icon").isJsonNull()) {
                        String existingIcon = existing.get("icon").getAsString();
                        if (existingIcon != null && !existingIcon.isBlank()) {
                            iconToSave = existingIcon;
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            // Prepara os dados do padrão
            StructureData dataToSave = new StructureData(
                structureData.name(),
                structureData.author(),
                structureData.description(),
                structureData.category(),
                structureData.difficulty(),
                structureData.anchor(),
                iconToSave,
                getWidth(structureData.pattern()),
                getLength(structureData.pattern()),
                getHeight(structureData.pattern()),
                structureData.pattern()
            );

            // Salva o arquivo
            try (FileWriter writer = new FileWriter(outputFile)) {
                // Overwrites any existing file of the same name in full; only the icon is carried
                // over from the old content.
                GSON.toJson(dataToSave, writer);
            }

            System.out.println("Estrutura salva localmente: " + fileName);

            // Update only the synced marker; do not touch favorites
            if (synced) {
                // Runs only after the write succeeded, since a failed write throws before this
                // point and leaves the marker unchanged.
                com.Telsalor.Nexus.Mod.utils.CreativityGuiData.markSynced(structureData.name());
            } else {
                com.Telsalor.Nexus.Mod.utils.CreativityGuiData.unmarkSynced(structureData.name());
            }

            // Recarrega as estruturas no cliente
            StructureLoader.loadStructures();
            // Both reloads come after the write, so they read the newly saved file.
            Creativity.loadStructures();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Retorna a largura do padrão
     */
    private static int getWidth(java.util.List<java.util.List<java.util.List<String>>> pattern) {
        // The outermost list counts height, the middle one length, the innermost width. Example: 3
        // outer entries of 4 lists of 5 strings give width 5, length 4, height 3. Only the first
        // entries are inspected, so uneven patterns report those sizes. The pattern must be
        // non-null.
        if (pattern.isEmpty() || pattern.get(0).isEmpty()) return 0;
        return pattern.get(0).get(0).size();
    }

    /**
     * Retorna o comprimento do padrão
     */
    private static int getLength(java.util.List<java.util.List<java.util.List<String>>> pattern) {
        // Returns 0 for an empty pattern, otherwise the size of the first outer entry.
        if (pattern.isEmpty()) return 0;
        return pattern.get(0).size();
    }

    /**
     * Retorna a altura do padrão
     */
    private static int getHeight(java.util.List<java.util.List<java.util.List<String>>> pattern) {
        // Returns 0 for an empty pattern.
        return pattern.size();
    }

    /**
     * Classe auxiliar para serialização JSON
     */
    public static class StructureData {
        public String name;
        public String author;
        public String description;
        public String category;
        public String difficulty;
        public String anchor;
        public String icon;
        public int width;
        public int length;
        public int height;
        public java.util.List<java.util.List<java.util.List<String>>> pattern;

        /**
         * Values are stored as given with no checks; saveStructureLocally computes width, length
         * and height from the pattern before calling this.
         */
        public StructureData(String name, String author, String description, String category, 
                           String difficulty, String anchor, String icon, int width, int length, int height,
                           java.util.List<java.util.List<java.util.List<String>>> pattern) {
            this.name = name;
            this.author = author;
            this.description = description;
            this.category = category;
            this.difficulty = difficulty;
            this.anchor = anchor;
            this.icon = icon;
            this.width = width;
            this.length = length;
            this.height = height;
            this.pattern = pattern;
        }

        public String getName() {
            // Text getters substitute fallbacks for null fields: Unknown for name and author,
            // empty description, unknown category and easy difficulty; anchor and icon are
            // returned as stored, possibly null.
            return name != null ? name : "Unknown";
        }

        public String getAuthor() {
            return author != null ? author : "Unknown";
        }

        public String getDescription() {
            return description != null ? description : "";
        }

        public String getCategory() {
            return category != null ? category : "unknown";
        }

        public String getDifficulty() {
            return difficulty != null ? difficulty : "easy";
        }

        public String getAnchor() {
            return anchor;
        }

        public String getIcon() {
            return icon;
        }

        public int getWidth() {
            return width;
        }

        public int getLength() {
            return length;
        }

        public int getHeight() {
            return height;
        }

        public java.util.List<java.util.List<java.util.List<String>>> getPattern() {
            // A null pattern yields a new empty list on each call, so changes made to it are not
            // kept on the object.
            return pattern != null ? pattern : new java.util.ArrayList<>();
        }
    }
}
