/*
 * Loads structure definitions from JSON files in a config directory into a static registry keyed
 * by lowercase name, and turns their cell strings into Minecraft block states. loadStructures
 * clears and rebuilds two maps: one holds the parsed data and the other the source file for each
 * name. Each file is parsed by Gson, checked with isValid, then passed to preprocessBlockStates,
 * which caches the parsed block states and locates the anchor cell. Callers read through
 * getStructure and getAllStructures, while updateIcon changes a structure's icon in memory and
 * writes the "icon" field back to its file. Patterns are indexed pattern[y][z][x]: layers, then
 * rows, then cells.
 */
package com.Telsalor.Nexus.Mod.utils;

import com.Telsalor.Nexus.Mod.InfinityNexusMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.world.level.block.state.BlockState;

public class StructureLoader {
    /**
     * Shared by loading and by the icon rewrite, so rewritten files come out pretty-printed; the
     * factory adds the Optional adapter for any Optional-typed value.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapterFactory(new OptionalTypeAdapterFactory())
            .create();

    /**
     * A later file whose name matches an earlier one, ignoring case, replaces it, in the order
     * listFiles returns the files.
     */
    private static final Map<String, StructureData> LOADED_STRUCTURES = new HashMap<>();
    /**
     * Uses the same lowercase keys as LOADED_STRUCTURES and remembers each structure's source file
     * so updateIcon can rewrite it.
     */
    private static final Map<String, File> STRUCTURE_FILES = new HashMap<>();
    /**
     * A relative path, so it resolves against the process working directory.
     */
    private static final Path STRUCTURES_DIR = Paths.get("config/InfinityNexus/structures");

    private static class OptionalTypeAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Returning null tells Gson this factory does not handle the type, and Gson moves on
            // to its other adapters.
            if (typeToken.getRawType() != Optional.class) {
                return null;
            }
            // The double cast bridges the adapter's Optional type to the TypeAdapter<T> that Gson
            // requested, and it passes on the same token that Gson supplied.
            return (TypeAdapter<T>) (TypeAdapter<?>) new OptionalTypeAdapter<>(gson, typeToken);
        }
    }

    private static class OptionalTypeAdapter<T> extends TypeAdapter<Optional<T>> {
        private final Gson gson;
        private final TypeToken<T> typeToken;

        public OptionalTypeAdapter(Gson gson, TypeToken<T> typeToken) {
            this.gson = gson;
            this.typeToken = typeToken;
        }

        @Override
        public void write(JsonWriter out, Optional<T> value) throws IOException {
            // An empty Optional and a null reference both serialize as JSON null.
            if (value == null || !value.isPresent()) {
                out.nullValue();
            } else {
                gson.toJson(value.get(), typeToken.getType(), out);
            }
        }

        @Override
        public Optional<T> read(JsonReader in) throws IOException {
            T value = gson.fromJson(in, typeToken.getType());
            // A JSON null read back becomes Optional.empty() rather than null.
            return Optional.ofNullable(value);
        }
    }

    public static void loadStructures() {
        // Both maps are cleared first, so a reload drops structures whose files were deleted, and
        // each early return below leaves the registry empty.
        LOADED_STRUCTURES.clear();
        STRUCTURE_FILES.clear();

        try {
            if (!Files.exists(STRUCTURES_DIR)) {
                // A missing directory is created and the method returns with nothing loaded; files
                // added later are picked up by the next call.
                Files.createDirectories(STRUCTURES_DIR);
                InfinityNexusMod.LOGGER.info("Diretório de estruturas criado: {}", STRUCTURES_DIR.toString());
                return;
            }

            File structuresDir = STRUCTURES_DIR.toFile();
            // The extension test ignores case, so "tower.JSON" is included. Subdirectories are not
            // scanned, and listFiles returns null if the directory cannot be read, which is
            // handled next.
            File[] structureFiles = structuresDir.listFiles((dir, name) -> name.toLowerCase().endsWith(".json"));

            if (structureFiles == null || structureFiles.length == 0) {
                InfinityNexusMod.LOGGER.warn("Nenhuma estrutura encontrada em: {}", STRUCTURES_DIR.toString());
                return;
            }

            int loadedCount = 0;
            for (File file : structureFiles) {
                // The try block is per file, so one bad file is logged and the remaining files
                // still load.
                try {
                    StructureData structure = loadStructureFromFile(file);
                    if (structure != null) {
                        // getName() cannot fall back to "Unknown" here, because
                        // loadStructureFromFile only returns structures that pass isValid, which
                        // requires a non-empty name.
                        LOADED_STRUCTURES.put(structure.getName().toLowerCase(), structure);
                        STRUCTURE_FILES.put(structure.getName().toLowerCase(), file);
                        loadedCount++;
                        InfinityNexusMod.LOGGER.info("Estrutura carregada: {} ({}x{}x{})",
                                structure.getName(), structure.getWidth(),
                                structure.getHeight(), structure.getLength());
                    }
                } catch (Exception e) {
                    InfinityNexusMod.LOGGER.error("Erro ao carregar estrutura do arquivo: {}", file.getName(), e);
                }
            }

            InfinityNexusMod.LOGGER.info("Carregadas {} estruturas", loadedCount);

        } catch (IOException e) {
            InfinityNexusMod.LOGGER.error("Erro ao acessar diretório de estruturas", e);
        }
    }

    /**
     * Returns null instead of throwing on read, parse or validation failure. preprocessBlockStates
     * runs only after validation, so every registered structure has its cache and anchor prepared.
     */
    private static StructureData loadStructureFromFile(File file) {
        try (FileReader reader = new FileReader(file)) {
            StructureData structure = GSON.fromJson(reader, StructureData.class);

            if (structure == null || !structure.isValid()) {
                InfinityNexusMod.LOGGER.error("Estrutura inválida no arquivo: {}", file.getName());
                return null;
            }

            structure.preprocessBlockStates();
            return structure;

        } catch (Exception e) {
            InfinityNexusMod.LOGGER.error("Erro ao ler arquivo de estrutura: {}", file.getName(), e);
            return null;
        }
    }

    public static StructureData getStructure(String name) {
        // Lookup ignores case and returns null for an unknown name; a null name throws here.
        return LOADED_STRUCTURES.get(name.toLowerCase());
    }

    public static Collection<StructureData> getAllStructures() {
        // Returns the map's live values view rather than a copy, so a later loadStructures changes
        // what callers see.
        return LOADED_STRUCTURES.values();
    }

    /** Atualiza o ícone de uma estrutura (campo {@code "icon"} no JSON) e reflete imediatamente
     *  na memória. Retorna {@code true} em caso de sucesso. */
    public static boolean updateIcon(String name, String itemId) {
        // Memory is updated before the file, so a missing file still returns true with only memory
        // changed. A failed write returns false but leaves the new icon in memory.
        if (name == null || itemId == null || itemId.isBlank()) return false;
        String key = name.toLowerCase();
        StructureData data = LOADED_STRUCTURES.get(key);
        if (data == null) return false;

        data.icon = itemId;
        data.iconStack = null;   // forçar recalcular no próximo getIconStack()

        File file = STRUCTURE_FILES.get(key);
        if (file == null || !file.exists()) return true;

        try {
            // The whole file is parsed into a JsonObject before FileWriter opens and truncates it.
            // Every other field is kept, and "icon" is added or replaced.
            try (FileReader reader = new FileReader(file)) {
                JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
                obj.addProperty("icon", itemId);
                try (FileWriter writer = new FileWriter(file)) {
                    GSON.toJson(obj, writer);
                }
            }
            return true;
        } catch (Exception e) {
            InfinityNexusMod.LOGGER.error("Erro ao salvar ícone da estrutura '{}'", name, e);
            return false;
        }
    }

    /**
     * Fields map directly to JSON keys. The transient fields are skipped by Gson and are filled in
     * later by preprocessBlockStates and getIconStack.
     */
    public static class StructureData {
        private String name;
        private String author;
        private String description;
        private String category;
        private String difficulty;
        /**
         * A cell is a block id, optionally followed by [prop=value,...]. A null cell, an empty
         * string or a single space means nothing is placed there.
         */
        private List<List<List<String>>> pattern;
        private String anchor;
        private String icon;

        private transient Map<String, BlockState> blockStateCache = new HashMap<>();
        private transient net.minecraft.world.item.ItemStack iconStack = null;
        /**
         * A value of -1 on all three means no anchor was resolved.
         */
        private transient int anchorX = -1;
        private transient int anchorY = -1;
        private transient int anchorZ = -1;

        /**
         * Defaults are applied when read, so the raw fields themselves stay null.
         */
        public String getName() { return name != null ? name : "Unknown"; }
        public String getAuthor() { return author != null ? author : "Unknown"; }
        public String getDescription() { return description != null ? description : ""; }
        public String getCategory() { return category != null ? category : "unknown"; }
        public String getDifficulty() { return difficulty != null ? difficulty : "easy"; }
        /**
         * For a null pattern this returns a new empty list on each call, so anything added to it
         * is lost.
         */
        public List<List<List<String>>> getPattern() { return pattern != null ? pattern : new ArrayList<>(); }

        public String getIcon() { return icon; }

        /**
         * Resolve o {@link net.minecraft.world.item.ItemStack} do ícone da estrutura.
         * Ordem: campo {@code "icon"} (ID de item) → primeiro bloco não-vazio do pattern → livro.
         */
        public net.minecraft.world.item.ItemStack getIconStack() {
            // The result, including the BOOK fallback, is cached after the first call. updateIcon
            // clears it so the next call resolves again.
            if (iconStack != null) return iconStack;
            iconStack = resolveIconStack();
            return iconStack;
        }

        private net.minecraft.world.item.ItemStack resolveIconStack() {
            // 1. Campo "icon"
            if (icon != null && !icon.isBlank()) {
                try {
                    // tryParse returns null for a malformed id instead of throwing. The AIR check
                    // rejects ids that resolve to air, and the code then falls through to the
                    // pattern scan.
                    net.minecraft.resources.Identifier id = net.minecraft.resources.Identifier.tryParse(icon.trim());
                    if (id != null) {
                        net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(id);
                        if (item != null && item != net.minecraft.world.item.Items.AIR) {
                            return new net.minecraft.world.item.ItemStack(item);
                        }
                    }
                } catch (Exception ignored) {}
            }
            // 2. Primeiro bloco não-vazio do pattern
            if (pattern != null) {
                for (List<List<String>> layer : pattern) {
                    for (List<String> row : layer) {
                        for (String stateString : row) {
                            // isBlank also skips whitespace-only cells, which
                            // preprocessBlockStates and resolveAnchor would treat as real cells.
                            if (stateString == null || stateString.isBlank() || stateString.equals(" ")) continue;
                            try {
                                net.minecraft.resources.Identifier id =
                                        net.minecraft.resources.Identifier.tryParse(blockIdOf(stateString));
                                if (id == null) continue;
                                net.minecraft.world.level.block.Block block =
                                        net.minecraft.core.registries.BuiltInRegistries.BLOCK.getValue(id);
                                if (block == null) continue;
                                // Blocks with no item form give AIR, so they are skipped and the
                                // scan moves on to the next cell.
                                net.minecraft.world.item.Item item = block.asItem();
                                if (item != net.minecraft.world.item.Items.AIR) {
                                    return new net.minecraft.world.item.ItemStack(item);
                                }
                            } catch (Exception ignored) {}
                        }
                    }
                }
            }
            // 3. Padrão
            return new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BOOK);
        }

        /** Bloco usado como âncora da estrutura (opcional). */
        public String getAnchor() { return anchor; }

        /** {@code true} se a âncora foi declarada e encontrada no pattern. */
        public boolean hasAnchor() {
            // resolveAnchor sets all three coordinates together, so they are either all -1 or all
            // valid indices.
            return anchorX >= 0 && anchorY >= 0 && anchorZ >= 0;
        }

        public int getAnchorX() { return anchorX; }
        public int getAnchorY() { return anchorY; }
        public int getAnchorZ() { return anchorZ; }

        public void preprocessBlockStates() {
            // The method is public and may run outside the load path, where isValid has not
            // already rejected a null pattern.
            if (pattern == null) {
                pattern = new ArrayList<>();
            }

            if (blockStateCache == null) {
                blockStateCache = new HashMap<>();
            }

            // Duplicates are removed so each distinct string is parsed once; a pattern of 1000
            // cells using 3 strings needs only 3 parses.
            Set<String> uniqueStateStrings = new HashSet<>();

            for (List<List<String>> layer : pattern) {
                for (List<String> row : layer) {
                    for (String stateString : row) {
                        if (stateString != null && !stateString.equals(" ") && !stateString.isEmpty()) {
                            uniqueStateStrings.add(stateString);
                        }
                    }
                }
            }

            for (String stateString : uniqueStateStrings) {
                BlockState state = parseBlockState(stateString);
                if (state != null) {
                    // Strings that fail to parse are not cached, so each later
                    // getBlockStateForString call parses them again and logs the error again.
                    blockStateCache.put(stateString, state);
                }
            }

            resolveAnchor();
        }

        /**
         * Resolve {@link #anchor} no pattern: busca o primeiro (x,y,z) — varrendo
         * camada a camada — cujo bloco (ignorando estados) corresponde ao id declarado.
         */
        private void resolveAnchor() {
            // Resetting first stops a second preprocess call from keeping a stale anchor.
            anchorX = anchorY = anchorZ = -1;
            if (anchor == null || anchor.isBlank() || pattern == null) return;

            // For example, "furnace[facing=north]" becomes "furnace" and then "minecraft:furnace".
            // Cells only have their states stripped, so a cell must spell out the same namespaced
            // id to match.
            String wanted = blockIdOf(anchor.trim());
            if (!wanted.contains(":")) {
                wanted = "minecraft:" + wanted;
            }

            // The scan runs layer by layer, then row, then cell, and the first match wins.
            for (int y = 0; y < pattern.size(); y++) {
                List<List<String>> layer = pattern.get(y);
                for (int z = 0; z < layer.size(); z++) {
                    List<String> row = layer.get(z);
                    for (int x = 0; x < row.size(); x++) {
                        String stateString = row.get(x);
                        if (stateString == null || stateString.isEmpty() || stateString.equals(" ")) continue;
                        if (blockIdOf(stateString).equals(wanted)) {
                            anchorX = x;
                            anchorY = y;
                            anchorZ = z;
                            return;
                        }
                    }
                }
            }
            InfinityNexusMod.LOGGER.warn(
                    "Âncora '{}' não encontrada na estrutura '{}'; usando o canto padrão.", wanted, getName());
        }

        /** Retorna a especificação de bloco (mod:bloco) removendo estados {@code [prop=valor]}. */
        private static String blockIdOf(String stateString) {
            // For example, "minecraft:oak_log[axis=y]" gives "minecraft:oak_log", and a string
            // with no '[' is returned unchanged.
            int bracketIndex = stateString.indexOf('[');
            return bracketIndex == -1 ? stateString : stateString.substring(0, bracketIndex);
        }

        public boolean isValid() {
            // Only the outer list is checked, so layers and rows may be empty or of different
            // lengths.
            return name != null && !name.isEmpty() && pattern != null && !pattern.isEmpty();
        }

        public int getHeight() { return pattern != null ? pattern.size() : 0; }
        /**
         * Width is the cell count of the first row of the first layer, and length is the row count
         * of the first layer; other layers and rows are not measured.
         */
        public int getWidth() {
            if (pattern != null && !pattern.isEmpty() && !pattern.get(0).isEmpty()) {
                return pattern.get(0).get(0).size();
            }
            return 0;
        }
        public int getLength() { return pattern != null && !pattern.isEmpty() ? pattern.get(0).size() : 0; }

        public BlockState getBlockStateForString(String stateString) {
            // Null and empty cells yield null, meaning nothing to place.
            if (stateString == null || stateString.equals(" ") || stateString.isEmpty()) return null;

            // The cache holds only successful parses, so a string that failed before reaches
            // parseBlockState again.
            if (blockStateCache != null && blockStateCache.containsKey(stateString)) {
                return blockStateCache.get(stateString);
            }

            BlockState state = parseBlockState(stateString);
            if (state != null && blockStateCache != null) {
                blockStateCache.put(stateString, state);
            }
            return state;
        }

        public BlockState getBlockStateAt(int x, int y, int z) {
            // Only the upper bounds are checked, so a negative coordinate throws from List.get. A
            // short row returns null for x past its end.
            if (pattern == null || y >= pattern.size() ||
                    z >= pattern.get(y).size() ||
                    x >= pattern.get(y).get(z).size()) {
                return null;
            }

            String stateString = pattern.get(y).get(z).get(x);
            return getBlockStateForString(stateString);
        }

        private BlockState parseBlockState(String stateString) {
            try {
                if (stateString == null || stateString.isEmpty() || stateString.equals(" ")) {
                    return null;
                }

                int bracketIndex = stateString.indexOf('[');
                // Without '[' the whole string is the block id. Otherwise the last character is
                // always dropped as the closing ']'. For "minecraft:oak_log[axis=y]" this gives
                // blockId "minecraft:oak_log" and properties "axis=y".
                String blockId = bracketIndex == -1 ? stateString : stateString.substring(0, bracketIndex);
                String propertiesString = bracketIndex == -1 ? "" : stateString.substring(bracketIndex + 1, stateString.length() - 1);

                // Identifier.parse throws on a malformed id, and the catch below logs it and
                // returns null. A well-formed but unregistered id gives an empty Optional and also
                // returns null.
                net.minecraft.world.level.block.Block block =
                        net.minecraft.core.registries.BuiltInRegistries.BLOCK.getOptional(
                                net.minecraft.resources.Identifier.parse(blockId)).orElse(null);
                if (block == null) {
                    InfinityNexusMod.LOGGER.error("Bloco não encontrado: {}", blockId);
                    return null;
                }

                BlockState state = block.defaultBlockState();

                if (!propertiesString.isEmpty()) {
                    // For example, "facing=north,half=top" gives two pairs. A pair without exactly
                    // one '=' is skipped, and nothing is trimmed, so " north" would not match a
                    // value.
                    String[] properties = propertiesString.split(",");
                    for (String prop : properties) {
                        String[] keyValue = prop.split("=");
                        if (keyValue.length == 2) {
                            String propName = keyValue[0];
                            String propValue = keyValue[1];
                            state = applyProperty(state, propName, propValue);
                        }
                    }
                }

                return state;

            } catch (Exception e) {
                InfinityNexusMod.LOGGER.error("Erro ao analisar estado do bloco: {}", stateString, e);
                return null;
            }
        }

        private BlockState applyProperty(BlockState state, String propertyName, String value) {
            // An unknown property name leaves the state unchanged, and no error is logged.
            for (net.minecraft.world.level.block.state.properties.Property<?> prop : state.getProperties()) {
                if (prop.getName().equals(propertyName)) {
                    return setPropertyValue(state, prop, value);
                }
            }
            return state;
        }

        private <T extends Comparable<T>> BlockState setPropertyValue(
                BlockState state, net.minecraft.world.level.block.state.properties.Property<T> property, String value) {
            // An invalid value name gives an empty Optional, which leaves the state unchanged.
            Optional<T> parsedValue = property.getValue(value);
            if (parsedValue.isPresent()) {
                return state.setValue(property, parsedValue.get());
            }
            return state;
        }

        @Override
        public String toString() {
            // Size is printed as width x length x height, while the load log in loadStructures
            // prints width x height x length.
            return String.format("Structure{name='%s', category='%s', difficulty='%s', size=%dx%dx%d}",
                    getName(), getCategory(), getDifficulty(), getWidth(), getLength(), getHeight());
        }
    }
}
