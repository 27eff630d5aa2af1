/*
 * Loads building structures from JSON files into three in-memory registries keyed by lower-cased
 * name: one filled from the server folder, one from the player's local folder, and one from
 * structures pushed in through addClientStructure. Every file passes through
 * loadStructureFromFile, which parses it with Gson, rejects it unless it has a name and a
 * non-empty pattern, records the file name and pre-parses its block-state strings into a
 * per-structure cache. Client lookups combine the synced and local maps, and a synced entry wins
 * when both hold the same name. StructureData also turns its pattern strings into block states on
 * demand and totals the items a build costs.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.fml.loading.FMLPaths;

public class StructureLoader {
    /**
     * Shared for reading and writing; pretty printing only affects the template written by
     * createDefaultTemplate.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    // Estruturas vindas da PASTA DO SERVIDOR
    private static final Map<String, StructureData> SERVER_STRUCTURES = new ConcurrentHashMap<>();
    
    // Estruturas vindas do SERVER (sincronizadas)
    private static final Map<String, StructureData> SYNCED_STRUCTURES = new ConcurrentHashMap<>();
    
    // Estruturas vindas da PASTA LOCAL do jogador (cache local)
    private static final Map<String, StructureData> LOCAL_STRUCTURES = new ConcurrentHashMap<>();

    /**
     * Both folders sit under the loader's config directory and are resolved again on each call
     * rather than stored.
     */
    private static Path serverDir() {
        return FMLPaths.CONFIGDIR.get().resolve("InfinityNexus/structures/server");
    }

    private static Path clientDir() {
        return FMLPaths.CONFIGDIR.get().resolve("InfinityNexus/structures/client");
    }

    // =============================================
    // MÉTODOS PARA SERVIDOR (servidor)
    // =============================================

    public static void loadStructures() {
        // Cleared first so a reload drops structures whose files were removed; until the loop
        // below finishes, lookups see only part of the set.
        SERVER_STRUCTURES.clear();
        
        try {
            Path dir = serverDir();
            // A freshly created folder is empty, so this run loads nothing and writes no template;
            // the template appears on the next call, when the folder exists but holds no JSON
            // files.
            if (!Files.exists(dir)) {
                Files.createDirectories(dir);
                SatisfactoryBuildTool.LOGGER.info("Diretório de estruturas do servidor criado: {}", dir.toString());
                return;
            }

            File structuresDir = dir.toFile();
            // The extension check ignores case, so NAME.JSON is picked up too; listFiles returns
            // null on an I/O failure, which the next check treats like an empty folder.
            File[] structureFiles = structuresDir.listFiles((d, name) -> 
                name.toLowerCase(Locale.ROOT).endsWith(".json")
            );

            if (structureFiles == null || structureFiles.length == 0) {
                SatisfactoryBuildTool.LOGGER.warn("Nenhuma estrutura encontrada em: {}. Gerando template...", dir.toString());
                // Writes template_foundation.json and lists again so the template is loaded in
                // this same pass; if writing failed, the method ends with nothing loaded.
                createDefaultTemplate();
                structureFiles = structuresDir.listFiles((d, name) -> 
                    name.toLowerCase(Locale.ROOT).endsWith(".json")
                );
                if (structureFiles == null || structureFiles.length == 0) return;
            }

            int loadedCount = 0;
            // Each file has its own try so one bad file is logged and skipped without stopping the
            // rest.
            for (File file : structureFiles) {
                try {
                    StructureData structure = loadStructureFromFile(file);
                    if (structure != null) {
                        structure.setFromServer(true);  // Marca como do servidor
                        // Names that differ only in case share a key, so a later file replaces an
                        // earlier one; listFiles gives no fixed order, so which one survives
                        // cannot be predicted.
                        SERVER_STRUCTURES.put(structure.getName().toLowerCase(Locale.ROOT), structure);
                        loadedCount++;
                        // For the template this logs 3x1x3: width is cells per row, height is the
                        // layer count, length is rows per layer.
                        SatisfactoryBuildTool.LOGGER.info("Server Structure loaded: {} ({}x{}x{})", 
                            structure.getName(), structure.getWidth(), structure.getHeight(), structure.getLength());
                    }
                } catch (Exception e) {
                    SatisfactoryBuildTool.LOGGER.error("Error loading server structure from file: {}", file.getName(), e);
                }
            }
            
            SatisfactoryBuildTool.LOGGER.info("Loaded {} server structures", loadedCount);
        } catch (IOException e) {
            SatisfactoryBuildTool.LOGGER.error("Error accessing server structures directory", e);
        }
    }

    /**
     * Builds a one-layer, three-by-three stone foundation with two extra item costs as an example
     * of every JSON field, and writes it into the server folder; failures are logged, not thrown.
     */
    private static void createDefaultTemplate() {
        try {
            List<RequiredItem> items = new ArrayList<>();
            items.add(new RequiredItem("minecraft:stone", 4));
            items.add(new RequiredItem("minecraft:iron_ingot", 2));

            List<List<List<String>>> pattern = new ArrayList<>();
            List<List<String>> layer = new ArrayList<>();
            List<String> row = new ArrayList<>();
            row.add("minecraft:stone");
            row.add("minecraft:stone");
            row.add("minecraft:stone");
            // Each row is copied so the three rows are separate lists rather than one list
            // referenced three times.
            layer.add(new ArrayList<>(row));
            layer.add(new ArrayList<>(row));
            layer.add(new ArrayList<>(row));
            pattern.add(layer);

            // Arguments follow the constructor order: tier 0, empty subtier, zero energy, and
            // onlyItems false so the pattern blocks count toward the cost.
            StructureData template = new StructureData(
                    "Template Foundation",
                    "Satiscraftory",
                    "A reference structure showing all available fields and how to use them.",
                    "Foundations",
                    "Foundations > Stone",
                    "satisfactory_build_tool:textures/gui/icons/factory_default.png",
                    0,
                    "",
                    0,
                    false,
                    items,
                    pattern
            );

            // The target path is built through StructureFilenameUtils.resolveSafe against the
            // server folder; newBufferedWriter truncates an existing file, so any earlier template
            // is overwritten.
            File templateFile = StructureFilenameUtils.resolveSafe(serverDir(), "template_foundation.json").toFile();
            try (BufferedWriter writer = Files.newBufferedWriter(templateFile.toPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(template, writer);
                SatisfactoryBuildTool.LOGGER.info("Default template created: {}", templateFile.getAbsolutePath());
            }
        } catch (IOException e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to create default template", e);
        }
    }

    // =============================================
    // MÉTODOS PARA CLIENTE (jogador no multiplayer)
    // =============================================

    public static void loadClientStructures() {
        // Clears only the local map; structures received through addClientStructure with
        // isOfficial true stay in the synced map across this reload.
        LOCAL_STRUCTURES.clear();
        
        try {
            Path dir = clientDir();
            // Unlike the server path, no template is generated for a missing or empty client
            // folder.
            if (!Files.exists(dir)) {
                Files.createDirectories(dir);
                return;
            }

            File structuresDir = dir.toFile();
            File[] structureFiles = structuresDir.listFiles((d, name) -> 
                name.toLowerCase(Locale.ROOT).endsWith(".json")
            );

            if (structureFiles == null || structureFiles.length == 0) return;

            int loadedCount = 0;
            for (File file : structureFiles) {
                try {
                    StructureData structure = loadStructureFromFile(file);
                    if (structure != null) {
                        structure.setFromLocal(true);  // Marca como local
                        // Uses the same case-folded key as the server map; a local file named like
                        // a synced structure is kept but hidden by it in getClientStructure and
                        // getClientStructures.
                        LOCAL_STRUCTURES.put(structure.getName().toLowerCase(Locale.ROOT), structure);
                        loadedCount++;
                    }
                } catch (Exception e) {
                    SatisfactoryBuildTool.LOGGER.error("Error loading client structure from file: {}", file.getName(), e);
                }
            }
            
            SatisfactoryBuildTool.LOGGER.info("Loaded {} client structures from local cache", loadedCount);
        } catch (IOException e) {
            SatisfactoryBuildTool.LOGGER.error("Error accessing client structures directory", e);
        }
    }

    // =============================================
    // MÉTODO COMPARTILHADO
    // =============================================

    private static StructureData loadStructureFromFile(File file) {
        // Returns null on every failure (oversize, unreadable, bad JSON, missing name or pattern)
        // after logging it, so callers only need a null check.
        if (file == null) return null;
        
        try {
            long fileSize = Files.size(file.toPath());
            // Checked before reading so a very large file is never parsed; the limit is fifty
            // million bytes.
            if (fileSize > 50_000_000) {
                SatisfactoryBuildTool.LOGGER.error("Structure file too large, skipping: {}", file.getName());
                return null;
            }
            
            try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                // Gson skips transient fields such as fileName, the two flags and the cache, so
                // they are set after parsing; a null result is reported as invalid.
                StructureData structure = GSON.fromJson(reader, StructureData.class);
                if (structure != null && structure.isValid()) {
                    structure.setFileName(file.getName());
                    // Runs after validation, so the pattern is non-empty here; it fills the
                    // block-state cache up front so later lookups avoid parsing.
                    structure.preprocessBlockStates();
                    return structure;
                } else {
                    SatisfactoryBuildTool.LOGGER.error("Invalid structure in file: {}", file.getName());
                }
            }
        } catch (JsonSyntaxException e) {
            SatisfactoryBuildTool.LOGGER.error("Corrupt JSON, skipping file: {}", file.getName(), e);
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Error reading structure file: {}", file.getName(), e);
        }
        return null;
    }

    // =============================================
    // MÉTODOS DE INTEGRAÇÃO (CLIENTE ↔ SERVIDOR)
    // =============================================

    /**
     * Adiciona uma estrutura ao cache do cliente.
     * Se isOfficial = true: é do server (sincronizada)
     * Se isOfficial = false: é local (importada)
     */
    public static void addClientStructure(StructureData structure, boolean isOfficial) {
        // Null or invalid structures are dropped with no log entry. The two flags are set as
        // opposites, so a structure added here is marked either server or local, never both.
        if (structure != null && structure.isValid()) {
            structure.setFromServer(isOfficial);
            structure.setFromLocal(!isOfficial);
            structure.preprocessBlockStates();
            
            // Official structures go to the synced map and shadow a local one with the same
            // case-folded name; otherwise the local entry is added or replaced.
            if (isOfficial) {
                SYNCED_STRUCTURES.put(structure.getName().toLowerCase(Locale.ROOT), structure);
            } else {
                LOCAL_STRUCTURES.put(structure.getName().toLowerCase(Locale.ROOT), structure);
            }
            
            SatisfactoryBuildTool.LOGGER.info("Client Structure added/updated: {} (Official: {})", 
                structure.getName(), isOfficial);
        }
    }

    /**
     * Get a structure by name (case-insensitive)
     * Prioriza: estruturas sincronizadas > estruturas locais
     */
    public static StructureData getClientStructure(String name) {
        if (name == null) return null;
        // Folding with Locale.ROOT matches the keys the loaders store, so 'Template Foundation'
        // and 'template foundation' find the same entry.
        String key = name.toLowerCase(Locale.ROOT);
        
        // Primeiro procura nas sincronizadas (do server)
        if (SYNCED_STRUCTURES.containsKey(key)) {
            return SYNCED_STRUCTURES.get(key);
        }
        
        // Depois nas locais
        return LOCAL_STRUCTURES.get(key);
    }

    /**
     * Reads only the map filled by loadStructures; the client-side maps are not consulted.
     */
    public static StructureData getServerStructure(String name) {
        if (name == null) return null;
        return SERVER_STRUCTURES.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Get all client structures (merged maps)
     * Prioriza estruturas sincronizadas sobre locais
     */
    public static List<StructureData> getClientStructures() {
        // A fresh HashMap snapshot: local entries go in first and synced ones overwrite them on
        // equal keys, so the result never holds two structures with the same case-folded name.
        Map<String, StructureData> merged = new HashMap<>(LOCAL_STRUCTURES);
        merged.putAll(SYNCED_STRUCTURES);  // Sincronizadas sobrescrevem locais
        
        List<StructureData> list = new ArrayList<>(merged.values());
        // Sorted alphabetically ignoring case; the list is new on each call, so callers may change
        // it without touching the registries.
        list.sort(Comparator.comparing(s -> s.getName().toLowerCase(Locale.ROOT)));
        return list;
    }

    public static List<StructureData> getServerStructures() {
        // Same copying and case-insensitive ordering as getClientStructures, over the server map
        // alone.
        List<StructureData> list = new ArrayList<>(SERVER_STRUCTURES.values());
        list.sort(Comparator.comparing(s -> s.getName().toLowerCase(Locale.ROOT)));
        return list;
    }

    /**
     * Exposes the folders these loaders read; the directories are not created here.
     */
    public static Path getClientStructuresDir() {
        return clientDir();
    }

    public static Path getServerStructuresDir() {
        return serverDir();
    }

    // =============================================
    // CLASSES DE DADOS
    // =============================================

    public static class StructureData {
        /**
         * Filled by Gson from JSON keys of the same names, or by the full constructor for the
         * template.
         */
        private String name;
        private String author;
        private String description;
        private String category;  // Para organização no menu
        private String guiPath;
        private String iconPath;
        
        // CAMPOS PARA TIER/SUBTIER
        private int tier = 0;  // Tier 0 = default/sem tier
        private String subtier;
        
        // CAMPO PARA CONSUMO DE ENERGIA
        private int energyConsumption = 0;
        
        private boolean onlyItems = false;
        
        private List<RequiredItem> requiredItems = new ArrayList<>();
        private List<List<List<String>>> pattern;

        /**
         * Maps each raw pattern string to its parsed BlockState; only successful parses are
         * stored, so an unknown block is parsed again on every lookup.
         */
        private transient Map<String, BlockState> blockStateCache = new ConcurrentHashMap<>();
        private transient String fileName;  // Nome do arquivo original
        private transient boolean fromServer = false;  // Se veio do servidor
        private transient boolean fromLocal = false;   // Se veio da pasta local do cliente

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFromServer(boolean fromServer) {
            this.fromServer = fromServer;
        }

        public boolean isServerStructure() {
            return fromServer;
        }

        public void setFromLocal(boolean fromLocal) {
            this.fromLocal = fromLocal;
        }

        public boolean isLocalStructure() {
            return fromLocal;
        }

        public StructureData() {}

        public StructureData(String name, String author, String description, String category, 
                             String guiPath, String iconPath, int tier, String subtier, int energyConsumption, 
                             boolean onlyItems, List<RequiredItem> requiredItems, List<List<List<String>>> pattern) {
            this.name = name;
            this.author = author;
            this.description = description;
            this.category = category;
            this.guiPath = guiPath;
            this.iconPath = iconPath;
            this.tier = tier;
            this.subtier = subtier;
            this.energyConsumption = energyConsumption;
            this.onlyItems = onlyItems;
            this.requiredItems = requiredItems;
            this.pattern = pattern;
        }

        // GETTERS
        public String getName() { return name != null ? name : "Unknown"; }
        public String getAuthor() { return author != null ? author : "Unknown"; }
        public String getDescription() { return description != null ? description : ""; }
        public String getCategory() { return category != null ? category : "unknown"; }
        /**
         * Falls back to the category, which falls back to 'unknown', so this never returns null.
         */
        public String getGuiPath() { return guiPath != null ? guiPath : getCategory(); }
        public String getIconPath() { return iconPath; }
        
        // GETTERS PARA TIER/SUBTIER
        public int getTier() { return tier; }
        public String getSubtier() { return subtier; }
        
        // GETTER PARA ENERGIA
        public int getEnergyConsumption() { return energyConsumption; }

        public boolean isOnlyItems() { return onlyItems; }
        /**
         * When the field is null a new empty list is returned each time, so adding to it does not
         * change the structure.
         */
        public List<RequiredItem> getRequiredItems() { return requiredItems != null ? requiredItems : new ArrayList<>(); }
        public List<List<List<String>>> getPattern() { return pattern != null ? pattern : new ArrayList<>(); }

        /**
         * Totals the build cost: the explicit requiredItems plus, unless onlyItems is set, one
         * unit per non-blank pattern cell. For the template, stone gets 4 from requiredItems and 9
         * from the 3x3 layer, so the result is stone 13 then iron_ingot 2.
         */
        public List<RequiredItem> getAggregatedCosts() {
            Map<String, Integer> costs = new HashMap<>();

            if (requiredItems != null) {
                for (RequiredItem item : requiredItems) {
                    // Repeated ids in requiredItems are summed rather than replaced.
                    costs.put(item.getItemId(), costs.getOrDefault(item.getItemId(), 0) + item.getCount());
                }
            }

            if (!onlyItems && pattern != null) {
                for (List<List<String>> layer : pattern) {
                    for (List<String> row : layer) {
                        for (String stateString : row) {
                            // A single space or an empty string marks an empty cell and costs
                            // nothing.
                            if (!stateString.equals(" ") && !stateString.isEmpty()) {
                                String itemId = stateString;
                                // Properties are stripped, so 'minecraft:oak_stairs[facing=east]'
                                // and 'minecraft:oak_stairs[facing=west]' both count as
                                // 'minecraft:oak_stairs'; the block id is used directly as the
                                // item id.
                                if (stateString.contains("[")) {
                                    itemId = stateString.substring(0, stateString.indexOf("["));
                                }
                                costs.put(itemId, costs.getOrDefault(itemId, 0) + 1);
                            }
                        }
                    }
                }
            }

            List<RequiredItem> result = new ArrayList<>();
            costs.forEach((id, count) -> result.add(new RequiredItem(id, count)));
            // Highest count first; ties keep the HashMap's iteration order, which is not fixed.
            result.sort((a, b) -> Integer.compare(b.getCount(), a.getCount()));
            return result;
        }

        /**
         * Collects each distinct non-blank string across all layers and parses it once into the
         * cache. A null pattern is replaced with an empty list, which leaves nothing to parse.
         */
        public void preprocessBlockStates() {
            if (pattern == null) {
                pattern = new ArrayList<>();
            }
            // Ensures a cache exists before entries are added below.
            if (blockStateCache == null) {
                blockStateCache = new HashMap<>();
            }

            Set<String> uniqueStateStrings = new HashSet<>();
            for (List<List<String>> layer : pattern) {
                for (List<String> row : layer) {
                    for (String stateString : row) {
                        if (!stateString.equals(" ") && !stateString.isEmpty()) {
                            uniqueStateStrings.add(stateString);
                        }
                    }
                }
            }

            // Strings that fail to parse are left out of the cache; getBlockStateForString will
            // try them again and return null again.
            for (String stateString : uniqueStateStrings) {
                BlockState state = parseBlockState(stateString);
                if (state != null) {
                    blockStateCache.put(stateString, state);
                }
            }
        }

        /**
         * Only name and pattern are required; items, category and the rest may be absent and are
         * covered by the getters' defaults.
         */
        public boolean isValid() {
            return name != null && !name.isEmpty() &&
                    pattern != null && !pattern.isEmpty();
        }

        /**
         * The pattern is indexed layer, then row, then cell, so height counts layers.
         */
        public int getHeight() { return pattern != null ? pattern.size() : 0; }

        /**
         * Width comes from the first row of the first layer alone; other rows are not checked.
         */
        public int getWidth() {
            if (pattern == null || pattern.isEmpty() || pattern.get(0).isEmpty()) return 0;
            return pattern.get(0).get(0).size();
        }

        /**
         * Length is the number of rows in the first layer.
         */
        public int getLength() {
            if (pattern == null || pattern.isEmpty()) return 0;
            return pattern.get(0).size();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StructureData that = (StructureData) o;
            // Identity is the name as returned by getName, compared case-sensitively, so a
            // structure without a name equals one named 'Unknown'.
            return Objects.equals(getName(), that.getName());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getName());
        }

        /**
         * Blank cells give null; otherwise the cache is checked first, and a fresh parse is stored
         * only if it succeeds.
         */
        public BlockState getBlockStateForString(String stateString) {
            if (stateString.equals(" ") || stateString.isEmpty()) return null;

            if (blockStateCache != null && blockStateCache.containsKey(stateString)) {
                return blockStateCache.get(stateString);
            }

            BlockState state = parseBlockState(stateString);
            if (state != null && blockStateCache != null) {
                blockStateCache.put(stateString, state);
            }

            return state;
        }

        /**
         * Accepts 'namespace:block' or 'namespace:block[key=value,...]'. Any exception, such as
         * from a malformed identifier, is logged and turned into null, as is an unregistered
         * block.
         */
        private BlockState parseBlockState(String stateString) {
            try {
                if (stateString == null || stateString.isEmpty() || stateString.equals(" ")) {
                    return null;
                }

                int bracketIndex = stateString.indexOf('[');
                // Without properties the block's default state is used; an unknown id here returns
                // null with no log entry.
                if (bracketIndex == -1) {
                    Block block = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(stateString)).orElse(null);
                    return block != null ? block.defaultBlockState() : null;
                }

                String blockId = stateString.substring(0, bracketIndex);
                // Drops the first '[' and the last character:
                // 'minecraft:oak_stairs[facing=east,half=top]' yields 'facing=east,half=top'.
                String propertiesString = stateString.substring(bracketIndex + 1, stateString.length() - 1);

                Block block = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(blockId)).orElse(null);
                if (block == null) {
                    SatisfactoryBuildTool.LOGGER.error("Bloco não encontrado: {}", blockId);
                    return null;
                }

                BlockState state = block.defaultBlockState();

                if (!propertiesString.isEmpty()) {
                    // Pairs are applied one at a time, each to the state returned by the previous
                    // step, starting from the default state.
                    String[] properties = propertiesString.split(",");
                    for (String prop : properties) {
                        String[] keyValue = prop.split("=");
                        // Entries without exactly one '=' are skipped, leaving that property at
                        // its current value.
                        if (keyValue.length == 2) {
                            String propName = keyValue[0];
                            String propValue = keyValue[1];
                            state = applyProperty(state, propName, propValue);
                        }
                    }
                }

                return state;
            } catch (Exception e) {
                SatisfactoryBuildTool.LOGGER.error("Erro ao analisar estado do bloco: {}", stateString, e);
                return null;
            }
        }

        /**
         * Matches by exact property name; a name the block does not have leaves the state
         * unchanged.
         */
        private BlockState applyProperty(BlockState state, String propertyName, String value) {
            for (Property<?> prop : state.getProperties()) {
                if (prop.getName().equals(propertyName)) {
                    return setPropertyValue(state, prop, value);
                }
            }
            return state;
        }

        /**
         * Generic so the parsed value and the property share one type, as setValue requires; a
         * value the property cannot parse leaves the state as it was.
         */
        private <T extends Comparable<T>> BlockState setPropertyValue(BlockState state,
                                                                      Property<T> property,
                                                                      String value) {
            Optional<T> parsedValue = property.getValue(value);
            if (parsedValue.isPresent()) {
                return state.setValue(property, parsedValue.get());
            }
            return state;
        }

        @Override
        public String toString() {
            // The size here reads width x length x height, unlike the load log, which prints width
            // x height x length.
            return String.format("Structure{name='%s', category='%s', tier=%d, subtier='%s', size=%dx%dx%d}", 
                getName(), getCategory(), getTier(), getSubtier(), getWidth(), getLength(), getHeight());
        }
    }

    /**
     * One item id with a quantity; used both for the JSON requiredItems entries and for the totals
     * from getAggregatedCosts.
     */
    public static class RequiredItem {
        private String itemId;
        private int count;

        public RequiredItem(String itemId, int count) {
            this.itemId = itemId;
            this.count = count;
        }

        public String getItemId() { return itemId; }
        public int getCount() { return count; }
    }
}
