/*
 * Keeps a palette of colour swatches and building materials, read from a JSON file or built from a
 * default set, and rewrites block id strings with them. load() reads or first writes the file,
 * keeps the result in the static DATA and rebuilds the static lookup caches from it. Each getter
 * calls load() on its own when its cache is empty, so no setup call is needed before use.
 * applyCustomizerReplacements swaps the configured template blocks for the chosen swatch's blocks
 * and the base material for the chosen material's block, going through placeholder tokens so each
 * replacement is made once.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class CustomizerManager {
    /**
     * Pretty printing only changes how the JSON written on first run is laid out; reading accepts
     * any layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is relative, so it resolves against the process working directory.
     */
    private static final Path CONFIG_FILE = Paths.get("config/InfinityNexus/customizer.json");

    public static final String DEFAULT_PRIMARY_TEMPLATE = "minecraft:yellow_concrete";
    public static final String DEFAULT_SECONDARY_TEMPLATE = "minecraft:cyan_terracotta";

    /**
     * These tokens hold matched spots between the match and resolve phases. Without them, a swatch
     * whose primaryBlock were minecraft:cyan_terracotta would have its new block replaced again by
     * the secondary step, since that is the default secondary template.
     */
    private static final String TOKEN_PRIMARY = "__FICSIT_PRIMARY_BLOCK__";
    private static final String TOKEN_SECONDARY = "__FICSIT_SECONDARY_BLOCK__";
    private static final String TOKEN_MATERIAL = "__FICSIT_MATERIAL_BLOCK__";

    /**
     * Replaced as a whole by load(). Its starting value has no swatches, so the first getter call
     * sees empty caches and loads.
     */
    private static CustomizerConfigData DATA = new CustomizerConfigData();

    // Lookup caches rebuilt on every load
    private static final Map<String, SwatchDef> SWATCH_BY_ID = new LinkedHashMap<>();
    /**
     * Keeps swatches in file order; the int index taken by getSwatch and
     * applyCustomizerReplacements is a position in this list.
     */
    private static final List<SwatchDef> SWATCH_LIST = new ArrayList<>();
    /**
     * Each material is stored under both its lowercased id and its lowercased name, so either
     * finds it. When the two are equal, as with "FICSIT Wall", they share one entry.
     */
    private static final Map<String, MaterialDef> MATERIAL_BY_ID = new LinkedHashMap<>();

    /**
     * One swatch: hex colours for display plus the two block ids that replace the primary and
     * secondary template blocks.
     */
    public record SwatchDef(
            String id,
            String name,
            String subCategory,
            boolean isFinish,
            String primaryHex,
            String secondaryHex,
            String primaryBlock,
            String secondaryBlock,
            String description,
            boolean unlockedByDefault
    ) {
        /**
         * Falls back to the opaque colour given here when primaryHex is missing or cannot be
         * parsed.
         */
        public int getPrimaryColorInt() {
            return parseHex(primaryHex, 0xFFFA9549); // Safety Orange default
        }

        public int getSecondaryColorInt() {
            return parseHex(secondaryHex, 0xFF5F668C); // Dark Steel Blue default
        }
    }

    /**
     * One material. Lookups match its id or name without regard to case, and
     * applyCustomizerReplacements reads only fallbackBlock.
     */
    public record MaterialDef(
            String id,
            String name,
            String subCategory,
            String targetCategory,
            String iconBlock,
            String fallbackBlock,
            String description,
            boolean unlockedByDefault
    ) {}

    /**
     * Shape of the JSON file. Gson builds it through the no-argument constructor, so a key left
     * out of the file keeps the default shown here, while an explicit null replaces it.
     */
    public static class CustomizerConfigData {
        public String primaryTemplateBlock = DEFAULT_PRIMARY_TEMPLATE;
        public String secondaryTemplateBlock = DEFAULT_SECONDARY_TEMPLATE;
        public List<SwatchDef> swatches = new ArrayList<>();
        public List<MaterialDef> materials = new ArrayList<>();
    }

    /**
     * Chooses DATA from the file, or from defaults on first run or on failure, then rebuilds every
     * cache from it. Calling it again reloads from disk.
     */
    public static void load() {
        try {
            // On first run the parent folders are made and the default palette is written out, so
            // later runs read it back.
            if (!Files.exists(CONFIG_FILE)) {
                Files.createDirectories(CONFIG_FILE.getParent());
                DATA = createDefaultData();
                try (FileWriter writer = new FileWriter(CONFIG_FILE.toFile())) {
                    GSON.toJson(DATA, writer);
                }
            } else {
                try (FileReader reader = new FileReader(CONFIG_FILE.toFile())) {
                    CustomizerConfigData loaded = GSON.fromJson(reader, CustomizerConfigData.class);
                    // A file that parses but holds no swatches is treated like a missing one:
                    // defaults are used in memory, and the file is left as it is.
                    if (loaded != null && loaded.swatches != null && !loaded.swatches.isEmpty()) {
                        DATA = loaded;
                    } else {
                        DATA = createDefaultData();
                    }
                }
            }
        } catch (IOException | JsonParseException e) {
            // Any read, write or parse error ends with the in-memory defaults, so DATA is never
            // left null.
            SatisfactoryBuildTool.LOGGER.error("Failed to load customizer.json, using defaults", e);
            DATA = createDefaultData();
        }

        // Cleared before refilling so that entries from an earlier load do not remain.
        SWATCH_BY_ID.clear();
        SWATCH_LIST.clear();
        MATERIAL_BY_ID.clear();

        if (DATA.swatches != null) {
            for (SwatchDef s : DATA.swatches) {
                // If two swatches share an id, the later one wins in the map, but the list keeps
                // both.
                SWATCH_BY_ID.put(s.id().toLowerCase(), s);
                SWATCH_LIST.add(s);
            }
        }
        if (DATA.materials != null) {
            for (MaterialDef m : DATA.materials) {
                MATERIAL_BY_ID.put(m.id().toLowerCase(), m);
                // A name equal to another material's id overwrites that id's entry, because names
                // are added after ids for each material in turn.
                MATERIAL_BY_ID.put(m.name().toLowerCase(), m);
            }
        }
    }

    // --- Public Getters ---

    public static List<SwatchDef> getAllSwatches() {
        // Loading always leaves at least one swatch, since a file with none falls back to defaults
        // that have 23.
        if (SWATCH_LIST.isEmpty()) load();
        return Collections.unmodifiableList(SWATCH_LIST);
    }

    public static Collection<MaterialDef> getAllMaterials() {
        // With no materials configured the map stays empty, so each call reads the file again.
        if (MATERIAL_BY_ID.isEmpty()) load();
        // Gives a read-only view of the live list in DATA, not of the map, so each material
        // appears once in file order.
        return DATA.materials != null ? Collections.unmodifiableList(DATA.materials) : Collections.emptyList();
    }

    /**
     * An index out of range, such as -1 or 23 with the 23 default swatches, returns the first
     * swatch (ficsit_factory by default). Null comes back only if the list is empty.
     */
    public static SwatchDef getSwatch(int index) {
        if (SWATCH_LIST.isEmpty()) load();
        if (index >= 0 && index < SWATCH_LIST.size()) {
            return SWATCH_LIST.get(index);
        }
        return SWATCH_LIST.isEmpty() ? null : SWATCH_LIST.get(0);
    }

    @Nullable
    public static MaterialDef getMaterial(@Nullable String materialKey) {
        // Null or empty keys return null before any load.
        if (materialKey == null || materialKey.isEmpty()) return null;
        if (MATERIAL_BY_ID.isEmpty()) load();
        // Trimmed and lowercased before lookup, so " grip metal " finds the material with id "Grip
        // Metal".
        return MATERIAL_BY_ID.get(materialKey.trim().toLowerCase());
    }

    public static String getPrimaryTemplateBlock() {
        // When the file gives no primary template, Config.template_block is tried next, then the
        // built-in default.
        if (DATA.primaryTemplateBlock == null || DATA.primaryTemplateBlock.isEmpty()) {
            return Config.template_block != null && !Config.template_block.isEmpty() ? Config.template_block : DEFAULT_PRIMARY_TEMPLATE;
        }
        return DATA.primaryTemplateBlock;
    }

    public static String getSecondaryTemplateBlock() {
        // The secondary template has no Config fallback; a null or empty value goes straight to
        // the built-in default.
        return DATA.secondaryTemplateBlock != null && !DATA.secondaryTemplateBlock.isEmpty() ? DATA.secondaryTemplateBlock : DEFAULT_SECONDARY_TEMPLATE;
    }

    // --- Core Replacement Logic ---

    public static String applyCustomizerReplacements(String rawBlockString, boolean isOfficial, boolean usingMaterialSchematic, int swatchIndex, @Nullable String selectedMaterial) {
        // Null, empty and a single space come back unchanged, with no load and no lookups.
        if (rawBlockString == null || rawBlockString.isEmpty() || rawBlockString.equals(" ")) {
            return rawBlockString;
        }

        // Swatch matches are plain substring replaces, not whole-id matches.
        String result = rawBlockString;
        // Resolved once per call; swatch replacements below happen only when a swatch is found.
        SwatchDef swatch = getSwatch(swatchIndex);

        String priTemplate = getPrimaryTemplateBlock();
        String secTemplate = getSecondaryTemplateBlock();
        // The block replaced by a material is set in Config, with minecraft:stone used when that
        // is unset.
        String baseMatTemplate = Config.base_material != null && !Config.base_material.isEmpty() ? Config.base_material : "minecraft:stone";

        boolean hasPrimary = false;
        boolean hasSecondary = false;
        boolean hasMaterial = false;

        // 1. Map primary and secondary template blocks to placeholder tokens
        if (swatch != null) {
            // Each template is replaced everywhere it appears in the string. The flag records that
            // a token was placed, so only tokens placed here are resolved later.
            if (priTemplate != null && !priTemplate.isEmpty() && result.contains(priTemplate)) {
                result = result.replace(priTemplate, TOKEN_PRIMARY);
                hasPrimary = true;
            }
            // Config.template_block acts as a second primary template, but only when it differs
            // from the file's template, so the same text is not handled twice.
            if (Config.template_block != null && !Config.template_block.isEmpty() && !Config.template_block.equals(priTemplate) && result.contains(Config.template_block)) {
                result = result.replace(Config.template_block, TOKEN_PRIMARY);
                hasPrimary = true;
            }
            if (secTemplate != null && !secTemplate.isEmpty() && result.contains(secTemplate)) {
                result = result.replace(secTemplate, TOKEN_SECONDARY);
                hasSecondary = true;
            }
        }

        // 2. Map the base material block to its placeholder token
        MaterialDef matDef = (!usingMaterialSchematic && selectedMaterial != null && !selectedMaterial.isEmpty())
                ? getMaterial(selectedMaterial) : null;

        // Material replacement runs only when a material is chosen, the schematic is not already a
        // material schematic, and the material has a fallback block.
        if (matDef != null && matDef.fallbackBlock() != null && !matDef.fallbackBlock().isEmpty()) {
            // Unlike the swatch steps, this match needs the whole id: no letter, digit, '_', '.',
            // '/' or '-' may come before it, and none of those or ':' after it. So
            // "minecraft:stone_bricks" is left alone, while "minecraft:stone[axis=y]" matches.
            Matcher baseMatMatcher = Pattern.compile("(?<![A-Za-z0-9_./-])" + Pattern.quote(baseMatTemplate) + "(?![A-Za-z0-9_./:-])").matcher(result);
            if (baseMatMatcher.find()) {
                // quoteReplacement keeps any '$' or '\' in the token from being read as group
                // references.
                result = baseMatMatcher.replaceAll(Matcher.quoteReplacement(TOKEN_MATERIAL));
                hasMaterial = true;
            }
        }

        // 3. Resolve tokens back in to their configured active block identifiers
        if (hasPrimary && swatch != null && swatch.primaryBlock() != null) {
            // If the swatch's block is null the token is not resolved and stays in the returned
            // string; the same holds for the secondary and material tokens below.
            result = result.replace(TOKEN_PRIMARY, swatch.primaryBlock());
        }
        if (hasSecondary && swatch != null && swatch.secondaryBlock() != null) {
            result = result.replace(TOKEN_SECONDARY, swatch.secondaryBlock());
        }
        if (hasMaterial && matDef != null && matDef.fallbackBlock() != null) {
            result = result.replace(TOKEN_MATERIAL, matDef.fallbackBlock());
        }

        return result;
    }

    /**
     * Turns "#RRGGBB", "0xRRGGBB" or plain hex into an ARGB int. Six digits get full alpha, so
     * "#FA9549" gives 0xFFFA9549. Other lengths parse as a long cut to 32 bits: "80FA9549" gives
     * 0x80FA9549, and "FFF" gives 0x00000FFF with zero alpha. Text that does not parse, including
     * an uppercase "0X" prefix, returns the fallback.
     */
    private static int parseHex(String hex, int fallback) {
        if (hex == null || hex.isEmpty()) return fallback;
        try {
            String clean = hex.startsWith("#") ? hex.substring(1) : (hex.startsWith("0x") ? hex.substring(2) : hex);
            if (clean.length() == 6) {
                return 0xFF000000 | Integer.parseInt(clean, 16);
            }
            return (int) Long.parseLong(clean, 16);
        } catch (Exception e) {
            return fallback;
        }
    }

    // --- Default Palette & Material Definitions ---
    private static CustomizerConfigData createDefaultData() {
        // Builds a new object on each call. The add order fixes swatch indexes: the five default
        // swatches take 0 to 4, the custom swatch 5, the finishes 6 to 10, and swatch_1 to
        // swatch_12 take 11 to 22.
        CustomizerConfigData data = new CustomizerConfigData();

        // --- 1. Default Swatches ---
        data.swatches.add(new SwatchDef(
                "ficsit_factory", "FICSIT Factory Swatch", "1. Default", false,
                "#FA9549", "#5F668C", "minecraft:orange_concrete", "minecraft:gray_concrete",
                "Applied to all Factory Buildings by default.\n\nWarning: Changing this Swatch will apply the change to all buildings currently using it.", true
        ));
        data.swatches.add(new SwatchDef(
                "project_assembly", "Project Assembly Swatch", "1. Default", false,
                "#FA9549", "#474E68", "minecraft:orange_concrete", "minecraft:cyan_terracotta",
                "Applied to Special Progression Buildings by default.", true
        ));
        data.swatches.add(new SwatchDef(
                "ficsit_foundation", "FICSIT Foundation Swatch", "1. Default", false,
                "#6B707B", "#FA9549", "minecraft:gray_concrete", "minecraft:orange_concrete",
                "Applied to all Foundations and Ramps by default.", true
        ));
        data.swatches.add(new SwatchDef(
                "concrete_structure", "Concrete Structure Swatch", "1. Default", false,
                "#EAEAEA", "#FA9549", "minecraft:white_concrete", "minecraft:orange_concrete",
                "Applied to all Concrete Structures by default.", true
        ));
        data.swatches.add(new SwatchDef(
                "pipeline", "Pipeline Swatch", "1. Default", false,
                "#FA9549", "#5F668C", "minecraft:orange_concrete", "minecraft:gray_concrete",
                "Applied to all Pipelines and Pipe Attachments by default.\n\nWarning: Changing this Swatch will apply the change to all buildings currently using it.", true
        ));

        // --- 2. Special Custom Swatch ---
        data.swatches.add(new SwatchDef(
                "custom_swatch", "Custom Swatch", "2. Custom", false,
                "#18191C", "#18191C", "minecraft:black_concrete", "minecraft:black_concrete",
                "Custom high-contrast carbon swatch.", true
        ));

        // --- 3. Finishes ---
        data.swatches.add(new SwatchDef(
                "finish_chrome", "Chrome Finish", "3. Finishes", true,
                "#8C929C", "#D8DEE9", "minecraft:iron_block", "minecraft:light_gray_concrete",
                "Applies a reflective polished Chrome finish to structures.", true
        ));
        data.swatches.add(new SwatchDef(
                "finish_copper", "Copper Finish", "3. Finishes", true,
                "#9C523B", "#E8997D", "minecraft:copper_block", "minecraft:brown_concrete",
                "Applies a warm metallic Copper finish to structures.", true
        ));
        data.swatches.add(new SwatchDef(
                "finish_unpainted", "Unpainted", "3. Finishes", true,
                "#545860", "#A2A8B4", "minecraft:gray_concrete", "minecraft:light_gray_concrete",
                "Strips paint layers to expose raw industrial steel.", true
        ));
        data.swatches.add(new SwatchDef(
                "finish_carbon", "Carbon Steel Finish", "3. Finishes", true,
                "#282C34", "#6C768C", "minecraft:netherite_block", "minecraft:black_concrete",
                "Applies a dark brushed Carbon Steel finish.", true
        ));
        data.swatches.add(new SwatchDef(
                "finish_caterium", "Caterium Finish", "3. Finishes", true,
                "#A68529", "#FFE580", "minecraft:gold_block", "minecraft:yellow_concrete",
                "Applies a gleaming Caterium gold finish.", true
        ));

        // --- 4. Numbered Dual-Toned Swatches (1 - 12) ---
        Object[][] numbered = {
                {"swatch_1",  "Swatch 1",  "#0078B8", "#F2B705", "minecraft:blue_concrete",       "minecraft:yellow_concrete"},
                {"swatch_2",  "Swatch 2",  "#1D1E22", "#C8102E", "minecraft:black_concrete",      "minecraft:red_concrete"},
                {"swatch_3",  "Swatch 3",  "#6B7366", "#434840", "minecraft:gray_concrete",       "minecraft:green_concrete"},
                {"swatch_4",  "Swatch 4",  "#00B4D8", "#D938C5", "minecraft:cyan_concrete",       "minecraft:magenta_concrete"},
                {"swatch_5",  "Swatch 5",  "#636B59", "#594F43", "minecraft:green_concrete",      "minecraft:brown_concrete"},
                {"swatch_6",  "Swatch 6",  "#F5E6D3", "#E8833A", "minecraft:white_concrete",      "minecraft:orange_concrete"},
                {"swatch_7",  "Swatch 7",  "#7FCC19", "#2E4D12", "minecraft:lime_concrete",       "minecraft:green_concrete"},
                {"swatch_8",  "Swatch 8",  "#7F3FB2", "#B24CD8", "minecraft:purple_concrete",     "minecraft:magenta_concrete"},
                {"swatch_9",  "Swatch 9",  "#FEED63", "#4C4C4C", "minecraft:yellow_concrete",     "minecraft:gray_concrete"},
                {"swatch_10", "Swatch 10", "#F27FA5", "#F0F0F0", "minecraft:pink_concrete",       "minecraft:white_concrete"},
                {"swatch_11", "Swatch 11", "#99BAD6", "#334CB2", "minecraft:light_blue_concrete", "minecraft:blue_concrete"},
                {"swatch_12", "Swatch 12", "#664C33", "#9D9D97", "minecraft:brown_concrete",      "minecraft:light_gray_concrete"}
        };
        // Each row lists id, name, primary hex, secondary hex, primary block and secondary block,
        // in the order the casts expect; all rows share one sub-category and description.
        for (Object[] row : numbered) {
            data.swatches.add(new SwatchDef(
                    (String) row[0], (String) row[1], "4. Swatches", false,
                    (String) row[2], (String) row[3], (String) row[4], (String) row[5],
                    "Standard FICSIT dual-tone color swatch for factory color-coding and Copycat panels.", true
            ));
        }

        // --- 5. Materials ---
        // Foundation Materials
        data.materials.add(new MaterialDef(
                "FICSIT", "FICSIT Foundation", "1. Foundation Materials", "Foundations",
                "minecraft:stone", "minecraft:stone",
                "Applied to Foundations and Ramps to convert them to the FICSIT Foundation style.", true
        ));
        // Material ids hold spaces and capitals, and lookups ignore case. In the defaults the icon
        // block and fallback block are always the same, and only the fallback block is put into
        // schematics.
        data.materials.add(new MaterialDef(
                "Concrete", "Concrete Foundation", "1. Foundation Materials", "Foundations",
                "minecraft:gray_concrete", "minecraft:gray_concrete",
                "Applied to Foundations and Ramps to convert them to the Concrete Foundation style.", true
        ));
        data.materials.add(new MaterialDef(
                "Grip Metal", "Grip Metal Foundation", "1. Foundation Materials", "Foundations",
                "minecraft:iron_block", "minecraft:iron_block",
                "Applied to Foundations and Ramps to convert them to the Grip Metal Foundation style.", true
        ));
        data.materials.add(new MaterialDef(
                "Coated Concrete", "Coated Concrete Foundation", "1. Foundation Materials", "Foundations",
                "minecraft:polished_andesite", "minecraft:polished_andesite",
                "Applied to Foundations and Ramps to convert them to the Coated Concrete Foundation style.", true
        ));
        data.materials.add(new MaterialDef(
                "Asphalt", "Asphalt Foundation", "1. Foundation Materials", "Foundations",
                "minecraft:black_concrete", "minecraft:black_concrete",
                "Applied to Foundations and Ramps to convert them to the Asphalt Foundation style.", true
        ));

        // Wall Materials
        data.materials.add(new MaterialDef(
                "FICSIT Wall", "FICSIT Wall", "2. Wall Materials", "Walls",
                "minecraft:orange_concrete", "minecraft:orange_concrete",
                "Applied to Walls to convert them to the standard FICSIT Wall style.", true
        ));
        data.materials.add(new MaterialDef(
                "Concrete Wall", "Concrete Wall", "2. Wall Materials", "Walls",
                "minecraft:light_gray_concrete", "minecraft:light_gray_concrete",
                "Applied to Walls to convert them to the Concrete Wall style.", true
        ));
        data.materials.add(new MaterialDef(
                "Steel Wall", "Steel Wall", "2. Wall Materials", "Walls",
                "minecraft:deepslate_tiles", "minecraft:deepslate_tiles",
                "Applied to Walls to convert them to the corrugated Steel Wall style.", true
        ));

        // Roof Materials
        data.materials.add(new MaterialDef(
                "FICSIT Roof", "FICSIT Roof", "3. Roof Materials", "Roofs",
                "minecraft:orange_terracotta", "minecraft:orange_terracotta",
                "Applied to Roofs to convert them to the FICSIT Roof style.", true
        ));
        data.materials.add(new MaterialDef(
                "Tar Roof", "Tar Roof", "3. Roof Materials", "Roofs",
                "minecraft:black_terracotta", "minecraft:black_terracotta",
                "Applied to Roofs to convert them to the flat Tar Roof style.", true
        ));
        data.materials.add(new MaterialDef(
                "Metal Roof", "Metal Roof", "3. Roof Materials", "Roofs",
                "minecraft:iron_block", "minecraft:iron_block",
                "Applied to Roofs to convert them to the corrugated Metal Roof style.", true
        ));
        data.materials.add(new MaterialDef(
                "Glass Roof", "Glass Roof", "3. Roof Materials", "Roofs",
                "minecraft:tinted_glass", "minecraft:tinted_glass",
                "Applied to Roofs to convert them to the industrial Glass Roof style.", true
        ));

        // Returned without being saved; load() writes it to disk only when the file did not exist.
        return data;
    }
}
