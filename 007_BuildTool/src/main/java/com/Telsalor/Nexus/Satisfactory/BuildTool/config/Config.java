/*
 * Declares the mod's config schema with NeoForge's ModConfigSpec and mirrors each value into a
 * public static volatile field that the rest of the mod reads directly. All spec entries are
 * appended in order to one shared builder and frozen into SPEC. onLoad filters config events down
 * to SPEC and calls refresh, which copies every value into its mirror field, parses the material
 * entries and warns when the size and volume limits disagree. Until the first load, the mirror
 * fields hold hard-coded copies of the spec defaults, so early readers see the same values.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.config;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {

    /**
     * Shared builder: each define call below appends an entry in declaration order, and static
     * initialization runs them top to bottom before SPEC is built, so an entry defined after SPEC
     * would not be part of the spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The validator only admits String elements; the names are not checked against existing
     * structures here.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SYNCHRONIZED_STRUCTURES = BUILDER
            .comment("List of structures that will be synchronized between client and server")
            .defineList("synchronized_structures", List.of("template_foundation"), obj -> obj instanceof String);

    public static final ModConfigSpec.BooleanValue GENERATE_TEMPLATE = BUILDER
            .comment("true = generate a template structure if the server structures folder is empty, false = do not generate")
            .define("generate_template", true);

    /**
     * Block state property names; the same default list is repeated in
     * list_of_ignored_blockstates, which serves until the first refresh.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> IGNORED_PROPERTIES = BUILDER
            .comment("List of properties that will be ignored when pasting a structure")
            .defineList("ignored_properties", List.of(
                    "age", "stage", "moisture", "growth", "germinating",
                    "level", "layers", "honey_level",
                    "eggs", "pickles", "bites", "berries",
                    "charges",
                    "flower_amount",
                    "power", "triggered", "enabled",
                    "lit", "signal_fire", "has_book", "has_record",
                    "damage",
                    "rotation", "note",
                    "attachment", "hanging",
                    "drag", "shrieking", "bloom", "candles",
                    "conditional", "delay", "locked", "mode", "scroll", "shape",
                    "short",
                    "unstable"
            ), obj -> obj instanceof String);

    /**
     * The file key is "enable_buildtool". Renaming the key string changes
     * which entry is read from existing config files.
     */
    public static final ModConfigSpec.BooleanValue ENABLE_BUILDTOOL = BUILDER
            .comment("true = enable, false = disable")
            .define("enable_buildtool", true);

    /**
     * defineInRange keeps the value between 1 and 1000 (default 100), so refresh can read it as a
     * plain int inside those bounds.
     */
    public static final ModConfigSpec.IntValue MAX_QUEUED_STRUCTURES = BUILDER
            .comment("Maximum number of queued structures per player")
            .defineInRange("max_queued_structures", 100, 1, 1000);

    public static final ModConfigSpec.BooleanValue ENABLE_CLEAR_MODE = BUILDER
            .comment("true = enable CLEAR mode, false = disable")
            .define("enable_clear_mode", true);

    public static final ModConfigSpec.BooleanValue ALLOW_OBSTRUCTION_CLEARING = BUILDER
            .comment("true = automatically clear obstructions when placing structure, false = prevent placement")
            .define("allow_obstruction_clearing", false);

    public static final ModConfigSpec.ConfigValue<List<? extends String>> CATEGORY_ORDER = BUILDER
            .comment("Order of categories that will be displayed in the GUI")
            .defineList("category_order", List.of(
                    "Logistics",
                    "Production",
                    "Power",
                    "Organization",
                    "Transportation"
            ), obj -> obj instanceof String);

    /**
     * The default, yellow concrete, is also color 4 in the default color_blocks list.
     */
    public static final ModConfigSpec.ConfigValue<String> TEMPLATE_BLOCK = BUILDER
            .comment("Block that will be replaced by the selected color in BuildTool")
            .define("template_block", "minecraft:yellow_concrete");

    /**
     * Position in the list is the color number; the validator checks element type only, not that
     * there are exactly 16 entries.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> COLOR_BLOCKS = BUILDER
            .comment("List of 16 blocks corresponding to the 16 colors (0-15). " +
                    "Order: White, Orange, Magenta, Light Blue, Yellow, Lime, Pink, Gray, Light Gray, Cyan, Purple, Blue, Brown, Green, Red, Black")
            .defineList("color_blocks", List.of(
                    "minecraft:white_concrete",               // 0 - White
                    "minecraft:orange_concrete",              // 1 - Orange
                    "minecraft:magenta_concrete",             // 2 - Magenta
                    "minecraft:light_blue_concrete",          // 3 - Light Blue
                    "minecraft:yellow_concrete",              // 4 - Yellow
                    "minecraft:lime_concrete",                // 5 - Lime
                    "minecraft:pink_concrete",                // 6 - Pink
                    "minecraft:gray_concrete",                // 7 - Gray
                    "minecraft:light_gray_concrete",          // 8 - Light Gray
                    "minecraft:cyan_concrete",                // 9 - Cyan
                    "minecraft:purple_concrete",              // 10 - Purple
                    "minecraft:blue_concrete",                // 11 - Blue
                    "minecraft:brown_concrete",               // 12 - Brown
                    "minecraft:green_concrete",               // 13 - Green
                    "minecraft:red_concrete",                 // 14 - Red
                    "minecraft:black_concrete"                // 15 - Black
            ), obj -> obj instanceof String);

    public static final ModConfigSpec.ConfigValue<String> BASE_MATERIAL = BUILDER
            .comment("Base block that will be replaced by the selected material in Build Parts")
            .define("base_material", "minecraft:stone");

    /**
     * Each entry: "name|block_id". Example: "Stone|minecraft:stone"
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MATERIAL_BLOCKS = BUILDER
            .comment("List of materials in 'name|block_id' format. Example: 'Stone|minecraft:stone'")
            .defineList("material_blocks", List.of(
                    "Stone|minecraft:stone",
                    "Iron|minecraft:iron_block",
                    "Gold|minecraft:gold_block",
                    "Concrete|minecraft:gray_concrete"
            ), obj -> obj instanceof String);

    /**
     * Per-axis limit, default 100 within 10 to 1000; refresh compares its cube with
     * MAX_STRUCTURE_VOLUME.
     */
    public static final ModConfigSpec.IntValue MAX_STRUCTURE_SIZE = BUILDER
            .comment("Maximum allowed size for structures (width, height, length)")
            .defineInRange("max_structure_size", 100, 10, 1000);

    /**
     * The default of 1,000,000 equals 100^3, so the two defaults sit exactly at the boundary that
     * the refresh check accepts.
     */
    public static final ModConfigSpec.IntValue MAX_STRUCTURE_VOLUME = BUILDER
            .comment("Maximum allowed volume for structures (in blocks)")
            .defineInRange("max_structure_volume", 1000000, 100, 10000000);

    public static final ModConfigSpec.IntValue MAX_ZOOP_COUNT = BUILDER
            .comment("Maximum number of structures that can be placed in a single Zoop")
            .defineInRange("max_zoop_count", 20, 1, 100);

    /**
     * A long in milliseconds: the default 60000 is one minute, and the range runs from 1 second to
     * 10 minutes.
     */
    public static final ModConfigSpec.LongValue PREVIEW_DURATION_MS = BUILDER
            .comment("Duration in milliseconds that structure preview will remain visible")
            .defineInRange("preview_duration_ms", 60000L, 1000L, 600000L);

    public static final ModConfigSpec.IntValue BLOCKS_PER_TICK = BUILDER
            .comment("Number of blocks placed per tick during construction")
            .defineInRange("blocks_per_tick", 10, 1, 100);

    public static final ModConfigSpec.BooleanValue ENABLE_COMPRESSION = BUILDER
            .comment("true = enable data compression, false = disable")
            .define("enable_compression", true);

    public static final ModConfigSpec.BooleanValue VERBOSE_LOGGING = BUILDER
            .comment("true = detailed logging, false = minimal logging")
            .define("verbose_logging", false);

    /**
     * Freezes the builder; onLoad compares incoming events against this instance by identity.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Mirror fields: refresh replaces each one with a new object instead of mutating it, and
     * volatile makes the new reference visible to other threads.
     */
    public static volatile List<String> list_of_structures_to_sync = new ArrayList<>(List.of("template_foundation"));
    public static volatile List<String> list_of_ignored_blockstates = new ArrayList<>(List.of(
            "age", "stage", "moisture", "growth", "germinating",
            "level", "layers", "honey_level", "eggs", "pickles", "bites", "berries",
            "charges", "flower_amount", "power", "triggered", "enabled",
            "lit", "signal_fire", "has_book", "has_record",
            "damage", "rotation", "note", "attachment", "hanging","drag",
            "shrieking", "bloom", "candles", "conditional", "delay", "locked",
            "mode", "scroll", "shape", "short", "unstable"
    ));
    public static volatile boolean enable_buildtool = true;
    public static volatile String template_block = "minecraft:yellow_concrete";
    public static volatile List<String> color_blocks = new ArrayList<>(List.of(
            "minecraft:white_concrete", "minecraft:orange_concrete",
            "minecraft:magenta_concrete", "minecraft:light_blue_concrete",
            "minecraft:yellow_concrete", "minecraft:lime_concrete",
            "minecraft:pink_concrete", "minecraft:gray_concrete",
            "minecraft:light_gray_concrete", "minecraft:cyan_concrete",
            "minecraft:purple_concrete", "minecraft:blue_concrete",
            "minecraft:brown_concrete", "minecraft:green_concrete",
            "minecraft:red_concrete", "minecraft:black_concrete"
    ));
    public static volatile String base_material = "minecraft:stone";
    /**
     * Parsed form of MATERIAL_BLOCKS; unlike the spec list, refresh can leave it shorter than
     * configured, or empty, when entries fail to parse.
     */
    public static volatile List<MaterialEntry> material_blocks = new ArrayList<>(List.of(
            new MaterialEntry("Stone", "minecraft:stone"),
            new MaterialEntry("Iron", "minecraft:iron_block"),
            new MaterialEntry("Gold", "minecraft:gold_block"),
            new MaterialEntry("Concrete", "minecraft:gray_concrete")
    ));

    /**
     * Represents a single material option: a display name and the block id to use as material.
     */
    public static class MaterialEntry {
        /**
         * Entries built by refresh() always have a non-empty trimmed name and an id that
         * Identifier.tryParse accepts.
         */
        public final String name;
        public final String blockId;

        /**
         * Stores the values unchecked; only refresh applies the name and id checks.
         */
        public MaterialEntry(String name, String blockId) {
            this.name = name;
            this.blockId = blockId;
        }
    }
    public static volatile List<String> category_order = new ArrayList<>(List.of(
            "Logistics",
            "Production",
            "Power",
            "Organization",
            "Transportation"
    ));
    public static volatile int max_queued_structures = 100;
    public static volatile boolean generate_template = true;
    public static volatile int max_structure_size = 100;
    public static volatile int max_structure_volume = 1000000;
    public static volatile int max_zoop_count = 20;
    public static volatile long preview_duration_ms = 60000L;
    public static volatile int blocks_per_tick = 10;
    public static volatile boolean enable_compression = true;
    public static volatile boolean verbose_logging = false;
    public static volatile boolean enable_clear_mode = true;
    public static volatile boolean allow_obstruction_clearing = false;


    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // ModConfigEvent covers both load and reload for every config of the mod, so events for
        // other specs are ignored here.
        if (event.getConfig().getSpec() != SPEC) return;
        refresh();
    }

    /**
     * Copies each spec value into its mirror; lists go into new ArrayLists, so later changes to a
     * mirror list do not touch the spec's own list.
     */
    static void refresh() {
        list_of_structures_to_sync = new ArrayList<>(SYNCHRONIZED_STRUCTURES.get());
        list_of_ignored_blockstates = new ArrayList<>(IGNORED_PROPERTIES.get());
        enable_buildtool = ENABLE_BUILDTOOL.get();
        template_block = TEMPLATE_BLOCK.get();
        color_blocks = new ArrayList<>(COLOR_BLOCKS.get());
        base_material = BASE_MATERIAL.get();
        // Example: ' Iron | minecraft:iron_block ' becomes name 'Iron' and id
        // 'minecraft:iron_block'; bad entries are logged and dropped, so only valid ones remain.
        material_blocks = MATERIAL_BLOCKS.get().stream()
                .map(s -> {
                    // A null element is dropped without a warning.
                    if (s == null) return null;
                    // split drops trailing empty strings, so 'Stone|' yields one part and fails
                    // the length check, while 'a|b|c' yields three and fails it too.
                    String[] parts = s.split("\\|");
                    if (parts.length != 2) {
                        SatisfactoryBuildTool.LOGGER.warn("Invalid material_blocks entry (expected 'name|block_id'): '{}'", s);
                        return null;
                    }
                    String name = parts[0].trim();
                    String blockId = parts[1].trim();
                    // '|minecraft:stone' passes the length check with an empty name and is
                    // rejected here; so is any id that Identifier.tryParse cannot parse.
                    if (name.isEmpty() || blockId.isEmpty() || Identifier.tryParse(blockId) == null) {
                        SatisfactoryBuildTool.LOGGER.warn("Invalid material_blocks entry (bad name/block id): '{}'", s);
                        return null;
                    }
                    return new MaterialEntry(name, blockId);
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        category_order = new ArrayList<>(CATEGORY_ORDER.get());
        max_queued_structures = MAX_QUEUED_STRUCTURES.get();
        generate_template = GENERATE_TEMPLATE.get();
        max_structure_size = MAX_STRUCTURE_SIZE.get();
        max_structure_volume = MAX_STRUCTURE_VOLUME.get();
        max_zoop_count = MAX_ZOOP_COUNT.get();
        preview_duration_ms = PREVIEW_DURATION_MS.get();
        blocks_per_tick = BLOCKS_PER_TICK.get();
        enable_compression = ENABLE_COMPRESSION.get();
        verbose_logging = VERBOSE_LOGGING.get();
        enable_clear_mode = ENABLE_CLEAR_MODE.get();
        allow_obstruction_clearing = ALLOW_OBSTRUCTION_CLEARING.get();

        // Sanity-check: se o volume máximo for menor que (max_structure_size^3),
        // qualquer colocação maior que pequenas estruturas vai falhar.
        long sizeCubed = (long) max_structure_size * (long) max_structure_size * (long) max_structure_size;
        // With the defaults, 100^3 = 1,000,000 equals the volume limit and no warning is logged;
        // raising max_structure_size alone to 101 gives 1,030,301 and triggers it. The check only
        // logs, and the loaded values are kept.
        if (max_structure_volume < sizeCubed) {
            SatisfactoryBuildTool.LOGGER.warn("Config incoerente: max_structure_volume ({}) < max_structure_size^3 ({}). Toda coloca\u00e7\u00e3o grande vai falhar.", max_structure_volume, sizeCubed);
        }
    }
}
