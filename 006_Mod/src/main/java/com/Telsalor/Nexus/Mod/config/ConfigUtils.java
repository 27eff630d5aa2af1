/*
 * Defines the mod's settings as a NeoForge config spec and mirrors them into public static fields
 * that the rest of the code reads. Every ConfigValue is chained onto one shared builder in field
 * order, and that order also sets the key order of the config file. SPEC is built once all of the
 * values exist. When the Loading event for the config reaches onLoad, each value is read once and
 * copied into its plain field, so those fields hold Java defaults until then.
 */
package com.Telsalor.Nexus.Mod.config;

import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's config spec and, after loading, static copies of its values.
 */
@EventBusSubscriber(modid = "infinity_nexus_mod")
public class ConfigUtils {
    /**
     * Declared first so that it exists before any of the define calls below run during static
     * initialization.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Orbs
    private static final ModConfigSpec.ConfigValue<Boolean> ENABLE_CREATIVITY_ORB = BUILDER
            .comment("Enable the Creativity Orb")
            .define("enable_creativity_orb", true);
    private static final ModConfigSpec.ConfigValue<Boolean> ENABLE_DECORATIVE_ORB = BUILDER
            .comment("Enable the Decorative Orb")
            .define("enable_decorative_orb", true);
    private static final ModConfigSpec.ConfigValue<Boolean> ENABLE_EXPLORATION_ORB = BUILDER
            .comment("Enable the Exploration Orb")
            .define("enable_exploration_orb", true);
    private static final ModConfigSpec.ConfigValue<Boolean> ENABLE_MAGIC_ORB = BUILDER
            .comment("Enable the Magic Orb")
            .define("enable_magic_orb", true);
    private static final ModConfigSpec.ConfigValue<Boolean> ENABLE_TECHNOLOGY_ORB = BUILDER
            .comment("Enable the Technology Orb")
            .define("enable_technology_orb", true);

    // Tank
    private static final ModConfigSpec.ConfigValue<Integer> TANK_CAPACITY = BUILDER
            .comment("Tank capacity in mB")
            .define("tank_capacity", 16000);
    private static final ModConfigSpec.ConfigValue<Boolean> TANK_CAN_ENDLESS = BUILDER
            .comment("A full tank becomes endless")
            .define("tank_can_endless", true);

    // Toolkit
    private static final ModConfigSpec.ConfigValue<Boolean> TOOLKIT_COMPONENT_DURABILITY = BUILDER
            .comment("The toolkit's component loses durability when it is used")
            .define("toolkit_component_durability", true);

    // Structures
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_IGNORED_BLOCKSTATES = BUILDER
            .comment("Block state properties reset to their first value when a structure is placed")
            .defineList("list_of_ignored_blockstates",
                    List.of("waterlogged", "powered"),
                    o -> o instanceof String);
    /**
     * The default is an empty list and the validator accepts only String elements, so no structure
     * is named until the file lists one.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_STRUCTURES_TO_SYNC = BUILDER
            .comment("Structure names sent to the players when they are saved")
            .defineList("list_of_structures_to_sync",
                    List.of(),
                    o -> o instanceof String);

    /**
     * Built after every define call, so a value defined after this line would not be part of the
     * spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Until onLoad runs, these fields hold false or 0, not the spec defaults such as true or
     * 16000.
     */
    public static boolean enable_creativity_orb;
    public static boolean enable_decorative_orb;
    public static boolean enable_exploration_orb;
    public static boolean enable_magic_orb;
    public static boolean enable_technology_orb;
    public static int tank_capacity;
    public static boolean tank_can_endless;
    public static boolean toolkit_component_durability;
    /**
     * Starts empty so that a read before loading gets no properties rather than null; the list
     * below starts as null.
     */
    public static List<String> list_of_ignored_blockstates = List.of();
    public static List<String> list_of_structures_to_sync;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent.Loading event) {
        enable_creativity_orb = ENABLE_CREATIVITY_ORB.get();
        enable_decorative_orb = ENABLE_DECORATIVE_ORB.get();
        enable_exploration_orb = ENABLE_EXPLORATION_ORB.get();
        enable_magic_orb = ENABLE_MAGIC_ORB.get();
        enable_technology_orb = ENABLE_TECHNOLOGY_ORB.get();
        tank_capacity = TANK_CAPACITY.get();
        tank_can_endless = TANK_CAN_ENDLESS.get();
        toolkit_component_durability = TOOLKIT_COMPONENT_DURABILITY.get();
        // List.copyOf turns the spec's List<? extends String> into an unmodifiable List<String>
        // that matches the field.
        list_of_ignored_blockstates = List.copyOf(LIST_OF_IGNORED_BLOCKSTATES.get());
        list_of_structures_to_sync = List.copyOf(LIST_OF_STRUCTURES_TO_SYNC.get());
    }
}
