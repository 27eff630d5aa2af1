/*
 * Builds one NeoForge config spec holding per-tier number arrays for each common cable type,
 * entity-cable filters and a few block-interaction toggles, and exposes static getters that read
 * the loaded values. Numeric getters first map a cable and channel to the config section to use.
 * They then index that section's list by tier ordinal and fall back to the hard-coded tier
 * defaults when the section, the index or the element is missing. The static initializer fills
 * every map and field that the getters read. The entity blocklist is parsed lazily and cached
 * until the config hands back a different list.
 */
package com.Telsalor.Nexus.Cables.config;

import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class CableConfig {
    public static final ModConfigSpec SPEC;

    /**
     * Keyed by cable type, holding only types from CableType.COMMON; a lookup for any other type
     * yields null, which valueAt turns into the default.
     */
    private static final Map<CableType, ModConfigSpec.ConfigValue<List<? extends Integer>>> HOPS = new EnumMap<>(CableType.class);
    private static final Map<CableType, ModConfigSpec.ConfigValue<List<? extends Integer>>> TICKS = new EnumMap<>(CableType.class);
    /**
     * REDSTONE never gets an entry here or in OPERATIONS_PER_CYCLE, so its transfer amount and
     * operations come from DEFAULTS (0 and 1).
     */
    private static final Map<CableType, ModConfigSpec.ConfigValue<List<? extends Integer>>> TRANSFER_AMOUNT = new EnumMap<>(CableType.class);
    private static final Map<CableType, ModConfigSpec.ConfigValue<List<? extends Integer>>> OPERATIONS_PER_CYCLE = new EnumMap<>(CableType.class);
    /**
     * Field initializers and static blocks run in textual order, so DEFAULTS and the entity
     * default lists are ready before the static block below reads them.
     */
    private static final Map<CableType, List<TierDefaults>> DEFAULTS = createDefaults();
    private static final List<Double> ENTITY_WIDTH_DEFAULTS = List.of(1.0D, 1.5D, 2.5D, 4.0D);
    private static final List<Double> ENTITY_HEIGHT_DEFAULTS = List.of(1.0D, 2.0D, 3.0D, 4.0D);
    private static final List<Integer> ENTITY_SCAN_RADIUS_DEFAULTS = List.of(1, 1, 1, 1);
    private static ModConfigSpec.ConfigValue<List<? extends Double>> entityMaxWidth;
    private static ModConfigSpec.ConfigValue<List<? extends Double>> entityMaxHeight;
    private static ModConfigSpec.BooleanValue entityExtractOnlyConnectedBlock;
    private static ModConfigSpec.ConfigValue<List<? extends Integer>> entityExtractScanRadius;
    private static ModConfigSpec.ConfigValue<List<? extends String>> entityBlockedEntities;
    private static ModConfigSpec.BooleanValue entityTransferBosses;
    private static ModConfigSpec.BooleanValue entityTransferPlayers;
    private static ModConfigSpec.BooleanValue entityTransferNamed;
    /**
     * The last list instance read from the config, compared by reference to decide whether
     * cachedBlocked must be rebuilt.
     */
    private static List<? extends String> cachedBlockedRaw;
    private static Set<Identifier> cachedBlocked = Set.of();

    private static final ModConfigSpec.BooleanValue CAULDRON_FLUID_INTERACTION;
    private static final ModConfigSpec.BooleanValue BEEHIVE_HONEY_INTERACTION;
    private static final ModConfigSpec.BooleanValue COVERS_ENABLED;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Each type gets its own TOML section named after the lowercased enum name, for example
        // "fluid", with arrays ordered T1 to T4.
        for (CableType type : CableType.COMMON) {
            String name = type.name().toLowerCase(Locale.ROOT);
            List<TierDefaults> defaults = DEFAULTS.get(type);
            builder.comment("Settings for " + name + " cables. Arrays are indexed by tier: [T1, T2, T3, T4].").push(name);
            // Validators accept only positive integers, so a zero or negative entry is rejected by
            // the spec rather than reaching valueAt.
            HOPS.put(type, builder.comment("Maximum network distance in cable hops per tier.")
                    .defineList("hops", hops(defaults), value -> value instanceof Integer i && i > 0));
            TICKS.put(type, builder.comment("Ticks between transfer cycles per tier.")
                    .defineList("ticks", ticks(defaults), value -> value instanceof Integer i && i > 0));
            if (type != CableType.REDSTONE) {
                TRANSFER_AMOUNT.put(type, builder
                        .comment("Maximum amount transferred per operation per tier (items, mB, FE or chemical units depending on the cable type).")
                        .defineList("transferAmount", transferAmounts(defaults), value -> value instanceof Integer i && i > 0));
                OPERATIONS_PER_CYCLE.put(type, builder.comment("Transfer operations executed per cycle per tier.")
                        .defineList("operationsPerCycle", operationsPerCycle(defaults), value -> value instanceof Integer i && i > 0));
            }
            // These keys are defined between push and pop, so they live inside the entity section
            // rather than at the top level.
            if (type == CableType.ENTITY) {
                entityMaxWidth = builder.comment("Maximum entity width in blocks allowed through this entity cable tier.")
                        .defineList("maxWidth", ENTITY_WIDTH_DEFAULTS, value -> value instanceof Number n && n.doubleValue() > 0D);
                entityMaxHeight = builder.comment("Maximum entity height in blocks allowed through this entity cable tier.")
                        .defineList("maxHeight", ENTITY_HEIGHT_DEFAULTS, value -> value instanceof Number n && n.doubleValue() > 0D);
                entityExtractOnlyConnectedBlock = builder
                        .comment("Only extract entities standing in the connected air block.", "Disable this to use extractScanRadius for nearby pickup.")
                        .define("extractOnlyConnectedBlock", true);
                entityExtractScanRadius = builder
                        .comment("Entity scan radius per tier when extractOnlyConnectedBlock is false.",
                                "0 scans only the adjacent air block; 1 scans a 3x3x3 area around it.")
                        .defineList("extractScanRadius", ENTITY_SCAN_RADIUS_DEFAULTS, value -> value instanceof Integer i && i >= 0);
                entityBlockedEntities = builder
                        .comment("Entity IDs that never move through entity cables.", "Use namespace:path entries, for example minecraft:zombie.")
                        .defineListAllowEmpty("blockedEntities", List.of(), value -> value instanceof String s && !s.isBlank());
                entityTransferBosses = builder.comment("Allow boss entities through entity cables.").define("transferBosses", true);
                entityTransferPlayers = builder.comment("Allow players through entity cables.").define("transferPlayers", true);
                entityTransferNamed = builder.comment("Allow entities with a custom name through entity cables.").define("transferNamed", true);
            }
            // Pops the type section so the next iteration's push, and the features section, start
            // again at the root.
            builder.pop();
        }
        builder.comment("Interactions with blocks that require special handling.").push("features");
        CAULDRON_FLUID_INTERACTION = builder
                .comment("Allow fluid cables to move fluids into and out of cauldrons. Only fluids with a bucket item are allowed.")
                .define("cauldronFluidInteraction", true);
        BEEHIVE_HONEY_INTERACTION = builder
                .comment("Allow item cables to extract honeycomb from beehives and bee nests, one honeycomb per honey level.")
                .define("beehiveHoneyInteraction", true);
        COVERS_ENABLED = builder.comment("Allow players to copy blocks into facades and apply them to cables. Existing facades can still be removed.")
                .define("coversEnabled", true);
        builder.pop();

        SPEC = builder.build();
    }

    private CableConfig() {
    }

    public static int ticks(CableType cableType, CableType channel, CableTier tier) {
        CableType configType = configType(cableType, channel);
        // Example: an ITEM cable at tier ordinal 2 with no config override returns the default of
        // 10 ticks.
        return valueAt(TICKS.get(configType), tier, defaultsFor(configType, tier).ticks());
    }

    public static int transferAmount(CableType cableType, CableType channel, CableTier tier) {
        CableType configType = configType(cableType, channel);
        return valueAt(TRANSFER_AMOUNT.get(configType), tier, defaultsFor(configType, tier).transferAmount());
    }

    public static int operationsPerTick(CableType cableType, CableType channel, CableTier tier) {
        CableType configType = configType(cableType, channel);
        return valueAt(OPERATIONS_PER_CYCLE.get(configType), tier, defaultsFor(configType, tier).operationsPerCycle());
    }

    public static int hops(CableType cableType, CableType channel, CableTier tier) {
        CableType configType = configType(cableType, channel);
        return valueAt(HOPS.get(configType), tier, defaultsFor(configType, tier).hops());
    }

    /**
     * Non-universal cables use their own hops value. Universal cables take the largest hops across
     * every transfer channel, so the network reach covers the farthest-reaching channel; with an
     * empty TRANSFER set the result stays 0.
     */
    public static int maxHops(CableType cableType, CableTier tier) {
        if (cableType != CableType.UNIVERSAL) {
            return hops(cableType, cableType, tier);
        }
        int max = 0;
        for (CableType channel : CableType.TRANSFER) {
            max = Math.max(max, hops(cableType, channel, tier));
        }
        return max;
    }

    /** Maximum entity width in blocks allowed through the entity cable for this tier. */
    public static double entityMaxWidth(CableTier tier) {
        // The fallback is clamped to the last default, so a tier beyond the four defaults still
        // gets a value.
        double fallback = defaultAt(ENTITY_WIDTH_DEFAULTS, tier);
        return valueAtDouble(entityMaxWidth, tier, fallback);
    }

    /** Maximum entity height in blocks allowed through the entity cable for this tier. */
    public static double entityMaxHeight(CableTier tier) {
        double fallback = defaultAt(ENTITY_HEIGHT_DEFAULTS, tier);
        return valueAtDouble(entityMaxHeight, tier, fallback);
    }

    public static boolean entityExtractOnlyConnectedBlock() {
        return entityExtractOnlyConnectedBlock.get();
    }

    public static int entityExtractScanRadius(CableTier tier) {
        // A fallback of 1 scans a 3x3x3 area when the configured list is too short; the max guards
        // against negative results.
        return Math.max(0, valueAt(entityExtractScanRadius, tier, 1));
    }

    /**
     * Rebuilds the parsed set only when the config returns a new list instance, so repeated checks
     * cost a single set lookup. An entry without a colon gets the minecraft namespace ("zombie"
     * becomes minecraft:zombie). Entries that fail to parse are dropped silently instead of
     * failing the whole list.
     */
    public static boolean entityBlocked(Identifier id) {
        List<? extends String> raw = entityBlockedEntities.get();
        if (raw != cachedBlockedRaw) {
            cachedBlockedRaw = raw;
            Set<Identifier> parsed = new HashSet<>();
            for (String value : raw) {
                try {
                    parsed.add(value.contains(":") ? Identifier.parse(value)
                            : Identifier.fromNamespaceAndPath("minecraft", value));
                } catch (RuntimeException ignored) {
                }
            }
            // Set.copyOf yields an immutable set, so callers never see the set change partway
            // through a check.
            cachedBlocked = Set.copyOf(parsed);
        }
        return cachedBlocked.contains(id);
    }

    public static boolean entityTransferBosses() {
        return entityTransferBosses.get();
    }

    public static boolean entityTransferPlayers() {
        return entityTransferPlayers.get();
    }

    public static boolean entityTransferNamed() {
        return entityTransferNamed.get();
    }

    public static boolean cauldronFluidInteraction() {
        return CAULDRON_FLUID_INTERACTION.get();
    }

    public static boolean beehiveHoneyInteraction() {
        return BEEHIVE_HONEY_INTERACTION.get();
    }

    public static boolean coversEnabled() {
        return COVERS_ENABLED.get();
    }

    /**
     * Universal cables read the section of the channel being moved, and a universal channel maps
     * to ITEM. Example: (UNIVERSAL, FLUID) reads the fluid settings, while (ENERGY, ITEM) reads
     * the energy settings because a non-universal cable ignores the channel.
     */
    private static CableType configType(CableType cableType, CableType channel) {
        if (cableType == CableType.UNIVERSAL) {
            return channel == CableType.UNIVERSAL ? CableType.ITEM : channel;
        }
        return cableType;
    }

    /**
     * Uses the fallback in three cases: a type with no config entry (null), a user list shorter
     * than the tier index, and a null element. Example: a list of [5, 6] read at tier ordinal 3
     * returns the fallback.
     */
    private static int valueAt(ModConfigSpec.ConfigValue<List<? extends Integer>> value, CableTier tier, int fallback) {
        if (value == null) return fallback;
        List<? extends Integer> list = value.get();
        int index = tier.ordinal();
        if (index >= list.size()) return fallback;
        Integer result = list.get(index);
        return result != null ? result : fallback;
    }

    private static double valueAtDouble(ModConfigSpec.ConfigValue<List<? extends Double>> value, CableTier tier, double fallback) {
        if (value == null) return fallback;
        // The validator accepts any Number, so an integer written in the TOML arrives as an Integer.
        List<?> list = value.get();
        int index = tier.ordinal();
        if (index >= list.size()) return fallback;
        Object result = list.get(index);
        return result instanceof Number number ? number.doubleValue() : fallback;
    }

    private static double defaultAt(List<Double> defaults, CableTier tier) {
        // Clamps the tier ordinal to a valid index. Example: with four defaults, ordinal 5 maps to
        // index 3.
        int index = Math.min(Math.max(tier.ordinal(), 0), defaults.size() - 1);
        return defaults.get(index);
    }

    private static TierDefaults defaultsFor(CableType type, CableTier tier) {
        List<TierDefaults> defaults = DEFAULTS.get(type);
        if (defaults == null || defaults.isEmpty()) {
            // Generic default for a type absent from DEFAULTS, equal to ITEM tier 1: 20 ticks, 8
            // per operation, 1 operation, 64 hops.
            return new TierDefaults(20, 8, 1, 64);
        }

        // Same clamping as defaultAt, so a tier past the end reuses the highest tier's defaults.
        int index = Math.min(Math.max(tier.ordinal(), 0), defaults.size() - 1);
        return defaults.get(index);
    }

    /**
     * These four helpers flatten the per-tier records into the default arrays given to defineList,
     * keeping T1..T4 order.
     */
    private static List<Integer> hops(List<TierDefaults> defaults) {
        return defaults.stream().map(TierDefaults::hops).toList();
    }

    private static List<Integer> ticks(List<TierDefaults> defaults) {
        return defaults.stream().map(TierDefaults::ticks).toList();
    }

    private static List<Integer> transferAmounts(List<TierDefaults> defaults) {
        return defaults.stream().map(TierDefaults::transferAmount).toList();
    }

    private static List<Integer> operationsPerCycle(List<TierDefaults> defaults) {
        return defaults.stream().map(TierDefaults::operationsPerCycle).toList();
    }

    private static Map<CableType, List<TierDefaults>> createDefaults() {
        Map<CableType, List<TierDefaults>> defaults = new EnumMap<>(CableType.class);
        // Arguments follow the record order: ticks, transferAmount, operationsPerCycle, hops.
        // Example: (5, 64, 1, 64) means one 64-item operation every 5 ticks within 64 hops.
        defaults.put(CableType.ITEM, List.of(
                new TierDefaults(20, 8, 1, 64),
                new TierDefaults(15, 16, 1, 64),
                new TierDefaults(10, 32, 1, 64),
                new TierDefaults(5, 64, 1, 64)
        ));
        defaults.put(CableType.FLUID, List.of(
                new TierDefaults(20, 1000, 1, 64),
                new TierDefaults(15, 2000, 1, 64),
                new TierDefaults(10, 4000, 1, 64),
                new TierDefaults(5, 8000, 1, 64)
        ));
        defaults.put(CableType.ENERGY, List.of(
                new TierDefaults(20, 1000, 1, 64),
                new TierDefaults(15, 4000, 1, 64),
                new TierDefaults(10, 16000, 1, 64),
                new TierDefaults(5, 64000, 1, 64)
        ));
        // The transfer amount of 0 is never validated, because no transferAmount key is defined
        // for redstone.
        defaults.put(CableType.REDSTONE, List.of(
                new TierDefaults(20, 0, 1, 64),
                new TierDefaults(15, 0, 1, 64),
                new TierDefaults(10, 0, 1, 64),
                new TierDefaults(5, 0, 1, 64)
        ));
        defaults.put(CableType.GAS, List.of(
                new TierDefaults(20, 1000, 1, 64),
                new TierDefaults(15, 2000, 1, 64),
                new TierDefaults(10, 4000, 1, 64),
                new TierDefaults(5, 8000, 1, 64)
        ));
        defaults.put(CableType.ENTITY, List.of(
                new TierDefaults(20, 1, 1, 64),
                new TierDefaults(15, 2, 1, 64),
                new TierDefaults(10, 4, 1, 64),
                new TierDefaults(5, 8, 1, 64)
        ));
        return defaults;
    }

    /**
     * Component order must match the positional arguments in createDefaults and defaultsFor, since
     * all four are ints and a swap would still compile.
     */
    private record TierDefaults(int ticks, int transferAmount, int operationsPerCycle, int hops) {
    }
}
