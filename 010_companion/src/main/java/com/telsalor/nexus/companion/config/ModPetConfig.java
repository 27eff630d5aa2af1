/*
 * Builds one NeoForge config spec for the companion pet from a single shared builder inside a
 * static initializer. Each setting is a ConfigValue handle in a static final field. The block
 * opens a named section with push, defines that section's keys, closes it with pop, and only then
 * builds SPEC from everything defined so far. The outer class just wraps the nested holder, and
 * the handles yield loaded values only after SPEC is registered and its file is read.
 */
package com.telsalor.nexus.companion.config;

import java.util.Arrays;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModPetConfig {
    /**
     * All state is static, so the first access to any field, SPEC included, runs the whole
     * definition block exactly once.
     */
    public static class ModConfigBuilder {
        /**
         * Declared above the static block, so it is already initialized when the block runs; Java
         * runs static initializers in textual order.
         */
        private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

        // General settings
        public static final ModConfigSpec.ConfigValue<String> MESSAGE_PREFIX;
        public static final ModConfigSpec.ConfigValue<Boolean> ENABLE_PET_SPAWN;
        /**
         * The define with only a default checks the type alone, so the 0-10 noted in its comment
         * is not enforced at load.
         */
        public static final ModConfigSpec.ConfigValue<Integer> MAX_PET_LEVEL;
        public static final ModConfigSpec.ConfigValue<Boolean> AUTO_ASSIGN_PET_ON_FIRST_LOGIN;
        public static final ModConfigSpec.ConfigValue<String> SKIN_TOOLTIP_VALUE;

        public static final ModConfigSpec.ConfigValue<Boolean> ENABLE_ATTACK_MODULE;
        public static final ModConfigSpec.ConfigValue<Boolean> ENABLE_ENEMY_SCAN_MODULE;
        public static final ModConfigSpec.ConfigValue<Boolean> ENABLE_VACUUM_MODULE;
        public static final ModConfigSpec.ConfigValue<Boolean> ENABLE_PICKAXE_MODULE;
        public static final ModConfigSpec.ConfigValue<Boolean> ENABLE_HEAL_MODULE;
        public static final ModConfigSpec.ConfigValue<Boolean> ENABLE_TELEPORT_MODULE;
        public static final ModConfigSpec.ConfigValue<Boolean> ENABLE_FOOD_MODULE;
        public static final ModConfigSpec.ConfigValue<Boolean> ENABLE_ORE_HIGHLIGHT_MODULE;

        // Module damage settings
        public static final ModConfigSpec.ConfigValue<Double> ATTACK_MODULE_DAMAGE;
        public static final ModConfigSpec.ConfigValue<Double> ATTACK_MODULE_DAMAGE_PER_LEVEL;
        /**
         * defineList yields a List<? extends String> handle; its element type is enforced by the
         * predicate given in the static block.
         */
        public static final ModConfigSpec.ConfigValue<List<? extends String>> ATTACK_MODULE_BLACKLIST;

        // Module range settings
        public static final ModConfigSpec.ConfigValue<Double> ATTACK_MODULE_RANGE;
        public static final ModConfigSpec.ConfigValue<Double> ATTACK_MODULE_RANGE_PER_LEVEL;
        public static final ModConfigSpec.ConfigValue<Double> ENEMY_SCAN_MODULE_RANGE;
        public static final ModConfigSpec.ConfigValue<Double> ENEMY_SCAN_MODULE_RANGE_PER_LEVEL;
        public static final ModConfigSpec.ConfigValue<Double> VACUUM_MODULE_RANGE;
        public static final ModConfigSpec.ConfigValue<Double> VACUUM_MODULE_RANGE_PER_LEVEL;
        public static final ModConfigSpec.ConfigValue<Double> PICKAXE_MODULE_RANGE;
        public static final ModConfigSpec.ConfigValue<Double> PICKAXE_MODULE_RANGE_PER_LEVEL;

        // Ore Highlight Module settings
        public static final ModConfigSpec.ConfigValue<Double> ORE_HIGHLIGHT_MODULE_RANGE;
        public static final ModConfigSpec.ConfigValue<Double> ORE_HIGHLIGHT_MODULE_RANGE_PER_LEVEL;
        /**
         * Held as a plain int, so the default 0x00FF00 is the value 65280 and may appear in
         * decimal in the written file.
         */
        public static final ModConfigSpec.ConfigValue<Integer> ORE_HIGHLIGHT_MODULE_COLOR;
        public static final ModConfigSpec.ConfigValue<Integer> ORE_HIGHLIGHT_UPDATE_INTERVAL;

        // Module speed settings
        public static final ModConfigSpec.ConfigValue<Double> SPEED_MODULE_SPEED_BOOST;

        // Module regen settings
        public static final ModConfigSpec.ConfigValue<Double> HEAL_MODULE_REGEN_RATE;
        public static final ModConfigSpec.ConfigValue<Integer> HEAL_MODULE_AMPLIFIER_PER_LEVELS;
        public static final ModConfigSpec.ConfigValue<Integer> HEAL_MODULE_DURATION_BASE;
        public static final ModConfigSpec.ConfigValue<Integer> HEAL_MODULE_DURATION_PER_LEVEL;

        // Teleport module settings
        public static final ModConfigSpec.ConfigValue<Integer> TELEPORT_MODULE_BASE_SLOTS;
        public static final ModConfigSpec.ConfigValue<Integer> TELEPORT_MODULE_ADDITIONAL_SLOTS_PER_LEVELS;

        // Module XP settings
        public static final ModConfigSpec.ConfigValue<Integer> ATTACK_MODULE_XP;
        public static final ModConfigSpec.ConfigValue<Integer> VACUUM_MODULE_XP;
        public static final ModConfigSpec.ConfigValue<Integer> PICKAXE_MODULE_XP;
        public static final ModConfigSpec.ConfigValue<Integer> TELEPORT_MODULE_XP;

        // Enemy Scan Module settings
        public static final ModConfigSpec.ConfigValue<Integer> ENEMY_SCAN_MODULE_EFFECT_DURATION_BASE;
        public static final ModConfigSpec.ConfigValue<Integer> ENEMY_SCAN_MODULE_EFFECT_DURATION_PER_LEVEL;

        // Module level ranges
        public static final ModConfigSpec.ConfigValue<List<? extends Integer>> ATTACK_MODULE_LEVEL_RANGES;
        public static final ModConfigSpec.ConfigValue<List<? extends Integer>> ORE_SCAN_MODULE_LEVEL_RANGES;
        public static final ModConfigSpec.ConfigValue<List<? extends Integer>> VACUUM_MODULE_LEVEL_RANGES  ;
        public static final ModConfigSpec.ConfigValue<List<? extends Integer>> PICKAXE_MODULE_LEVEL_RANGES;
        public static final ModConfigSpec.ConfigValue<List<? extends Integer>> HEAL_MODULE_LEVEL_RANGES;
        public static final ModConfigSpec.ConfigValue<List<? extends Integer>> TELEPORT_MODULE_LEVEL_RANGES;

        // Item slot levels
        public static final ModConfigSpec.ConfigValue<List<? extends Integer>> ITEM_SLOT_LEVELS;

        // Module slot levels
        public static final ModConfigSpec.ConfigValue<List<? extends Integer>> MODULE_SLOT_LEVELS;

        // Helmet unlock levels
        public static final ModConfigSpec.ConfigValue<List<? extends Integer>> HELMET_UNLOCK_LEVELS;

        // XP requirements per level
        public static final ModConfigSpec.ConfigValue<List<? extends Integer>> XP_REQUIREMENTS_PER_LEVEL;

        /**
         * Assigned last in the static block, after every handle is defined, so the built spec
         * covers all of them.
         */
        public static final ModConfigSpec SPEC;

        static {
            // Each push opens a named table, so this key's full path is General
            // Settings.messagePrefix; every push needs a matching pop, or the following sections
            // would nest inside this one.
            BUILDER.push("General Settings");
            // define infers the value type from the default, here String, which must match the
            // field's generic type.
            MESSAGE_PREFIX = BUILDER
                    .comment("Prefix to be used in messages sent by the mod")
                    .define("messagePrefix", "[Pet]");

            ENABLE_PET_SPAWN = BUILDER
                    .comment("Enable or disable pet spawning")
                    .define("enablePetSpawn", true);

            MAX_PET_LEVEL = BUILDER
                    .comment("Maximum level a pet can reach (0-10)")
                    .define("maxPetLevel", 10);

            AUTO_ASSIGN_PET_ON_FIRST_LOGIN = BUILDER
                    .comment("Automatically assign a pet to players on their first login")
                    .define("autoAssignPetOnFirstLogin", true);

            SKIN_TOOLTIP_VALUE = BUILDER
                    .comment("Text to be displayed in the skin tooltip, don't change it unless you know what you're doing")
                    .define("skinTooltipValue", "Pet Skin");

            BUILDER.pop();

            BUILDER.push("Progression System Settings");
            // Eleven defaults cover indices 0 to 10, one per level, so index 3 reads 800; the
            // predicate accepts only Integer entries.
            XP_REQUIREMENTS_PER_LEVEL = BUILDER
                    .comment("XP requirements for each level (0-10)")
                    .defineList("xpRequirementsPerLevel", Arrays.asList(50, 150, 400, 800, 1500, 3000, 6000, 12000, 25000, 50000, 100000), obj -> obj instanceof Integer);
            BUILDER.pop();

            BUILDER.push("Slot Level Settings");
            // Nine entries cover slots 0 to 8, and the index is the slot; slot 7 needs level 8, so
            // no new item slot opens at level 7 and slot 8 opens at level 10.
            ITEM_SLOT_LEVELS = BUILDER
                    .comment("Levels required to unlock each item slot (0-8). Each index represents a slot and the value represents the level needed to unlock it.")
                    .defineList("itemSlotLevels", Arrays.asList(0, 1, 2, 3, 4, 5, 6, 8, 10), obj -> obj instanceof Integer);

            // Same defaults and index rule as the item slots, but a separate key, so the two lists
            // can be tuned independently.
            MODULE_SLOT_LEVELS = BUILDER
                    .comment("Levels required to unlock each module slot (0-8). Each index represents a slot and the value represents the level needed to unlock it.")
                    .defineList("moduleSlotLevels", Arrays.asList(0, 1, 2, 3, 4, 5, 6, 8, 10), obj -> obj instanceof Integer);

            // Ten unlock levels here rather than eleven; the last default is 25, which is above
            // the level 10 used as the max default.
            HELMET_UNLOCK_LEVELS = BUILDER
                    .comment("Levels required to unlock each helmet armor value.")
                    .defineList("helmetUnlockLevels", Arrays.asList(0, 1, 3, 5, 7, 9, 12, 16, 20, 25), obj -> obj instanceof Integer);

            BUILDER.pop();

            BUILDER.push("Module Settings");
            // All eight module toggles default to true, so every listed module starts enabled
            // until the file says otherwise.
            ENABLE_ATTACK_MODULE = BUILDER
                    .comment("Enable or disable the Attack Module")
                    .define("enableAttackModule", true);

            ENABLE_ENEMY_SCAN_MODULE = BUILDER
                    .comment("Enable or disable the Enemy Scan Module")
                    .define("enableEnemyScanModule", true);

            ENABLE_VACUUM_MODULE = BUILDER
                    .comment("Enable or disable the Vacuum Module")
                    .define("enableVacuumModule", true);

            ENABLE_PICKAXE_MODULE = BUILDER
                    .comment("Enable or disable the Pickaxe Module")
                    .define("enablePickaxeModule", true);

            ENABLE_HEAL_MODULE = BUILDER
                    .comment("Enable or disable the Heal Module")
                    .define("enableHealModule", true);

            ENABLE_TELEPORT_MODULE = BUILDER
                    .comment("Enable or disable the Teleport Module")
                    .define("enableTeleportModule", true);

            ENABLE_FOOD_MODULE = BUILDER
                    .comment("Enable or disable the Food Module")
                    .define("enableFoodModule", true);

            ENABLE_ORE_HIGHLIGHT_MODULE = BUILDER
                    .comment("Enable or disable the Ore Highlight Module")
                    .define("enableOreHighlightModule", true);
            BUILDER.pop();

            BUILDER.push("Module XP Settings");
            // These XP values are integers, each defaulting to 1 per kill or action.
            ATTACK_MODULE_XP = BUILDER
                    .comment("XP gained per kill with the Attack Module")
                    .define("attackModuleXp", 1);

            VACUUM_MODULE_XP = BUILDER
                    .comment("XP gained per action with the Vacuum Module")
                    .define("vacuumModuleXp", 1);

            PICKAXE_MODULE_XP = BUILDER
                    .comment("XP gained per action with the Pickaxe Module")
                    .define("pickaxeModuleXp", 1);

            TELEPORT_MODULE_XP = BUILDER
                    .comment("XP gained per action with the Teleport Module")
                    .define("teleportModuleXp", 1);
            BUILDER.pop();

            BUILDER.push("Module Damage Settings");
            // The D suffix makes the default a Double; an integer literal would infer
            // ConfigValue<Integer> and fail to assign to this Double field.
            ATTACK_MODULE_DAMAGE = BUILDER
                    .comment("Base damage dealt by the Attack Module")
                    .define("attackModuleDamage", 5.0D);

            ATTACK_MODULE_DAMAGE_PER_LEVEL = BUILDER
                    .comment("Additional damage per level for the Attack Module")
                    .define("attackModuleDamagePerLevel", 1.0d);

            // Arrays.asList(new String[0]) gives an empty default, so nothing is blacklisted until
            // server owners add registry names.
            ATTACK_MODULE_BLACKLIST = BUILDER
                    .comment("Entity registry names the pet should never attack (server-wide)")
                    .defineList("attackModuleBlacklist", Arrays.asList(new String[0]), obj -> obj instanceof String);
            BUILDER.pop();

            BUILDER.push("Module Range Settings");
            ATTACK_MODULE_RANGE = BUILDER
                    .comment("Base range of the Attack Module")
                    .define("attackModuleRange", 10.0d);

            // The per-level default is 0.0, so the base attack range of 10.0 is unchanged by level
            // unless this is raised.
            ATTACK_MODULE_RANGE_PER_LEVEL = BUILDER
                    .comment("Additional range per level for the Attack Module")
                    .define("attackModuleRangePerLevel", 0.0d);

            ENEMY_SCAN_MODULE_RANGE = BUILDER
                    .comment("Base range of the Enemy Scan Module")
                    .define("enemyScanModuleRange", 16.0d);

            ENEMY_SCAN_MODULE_RANGE_PER_LEVEL = BUILDER
                    .comment("Additional range per level for the Enemy Scan Module")
                    .define("enemyScanModuleRangePerLevel", 1.0d);

            VACUUM_MODULE_RANGE = BUILDER
                    .comment("Base range of the Vacuum Module")
                    .define("vacuumModuleRange", 8.0d);

            // A fractional step of 0.3 needs the Double type; the d suffix keeps it from being
            // read as an integer.
            VACUUM_MODULE_RANGE_PER_LEVEL = BUILDER
                    .comment("Additional range per level for the Vacuum Module")
                    .define("vacuumModuleRangePerLevel", 0.3d);

            PICKAXE_MODULE_RANGE = BUILDER
                    .comment("Base range of the Pickaxe Module")
                    .define("pickaxeModuleRange", 8.0d);

            PICKAXE_MODULE_RANGE_PER_LEVEL = BUILDER
                    .comment("Additional range per level for the Pickaxe Module")
                    .define("pickaxeModuleRangePerLevel", 0.5d);
            BUILDER.pop();

            BUILDER.push("Ore Highlight Module Settings");
            ORE_HIGHLIGHT_MODULE_RANGE = BUILDER
                    .comment("Base range of the Ore Highlight Module")
                    .define("oreHighlightModuleRange", 16.0d);
            ORE_HIGHLIGHT_MODULE_RANGE_PER_LEVEL = BUILDER
                    .comment("Additional range per level for the Ore Highlight Module")
                    .define("oreHighlightModuleRangePerLevel", 1.0d);
            ORE_HIGHLIGHT_MODULE_COLOR = BUILDER
                    .comment("Color of the ore highlight (RGB hex, e.g., 0x00FF00 for green)")
                    .define("oreHighlightModuleColor", 0x00FF00);
            // The interval is measured in game ticks: the default 20 is one second, and 40 would
            // be two.
            ORE_HIGHLIGHT_UPDATE_INTERVAL = BUILDER
                    .comment("How often to update ore positions in ticks (20 = 1 second)")
                    .define("oreHighlightUpdateInterval", 20);

            BUILDER.pop();

            BUILDER.push("Module Speed Settings");
            SPEED_MODULE_SPEED_BOOST = BUILDER
                    .comment("Speed boost provided by the Speed Module")
                    .define("speedModuleSpeedBoost", 0.2d);

            BUILDER.pop();

            BUILDER.push("Module Regen Settings");
            HEAL_MODULE_REGEN_RATE = BUILDER
                    .comment("Regeneration rate provided by the Heal Module")
                    .define("healModuleRegenRate", 0.5d);

            // Integer levels per amplifier step: with the default 2, the amplifier is meant to
            // rise every two levels.
            HEAL_MODULE_AMPLIFIER_PER_LEVELS = BUILDER
                    .comment("Levels needed to increase amplifier by 1 for the Heal Module")
                    .define("healModuleAmplifierPerLevels", 2);

            // Ticks again: the default 100 is five seconds at 20 ticks per second, and each level
            // adds 10 ticks, half a second.
            HEAL_MODULE_DURATION_BASE = BUILDER
                    .comment("Base duration in ticks for the Heal Module effect")
                    .define("healModuleDurationBase", 100);

            HEAL_MODULE_DURATION_PER_LEVEL = BUILDER
                    .comment("Additional duration in ticks per level for the Heal Module")
                    .define("healModuleDurationPerLevel", 10);

            BUILDER.pop();

            BUILDER.push("Teleport Module Settings");
            // Both teleport values are integers: a base of 3 slots, with one more slot for every 2
            // levels per the comment below.
            TELEPORT_MODULE_BASE_SLOTS = BUILDER
                    .comment("Base number of slots processed by the Teleport Module")
                    .define("teleportModuleBaseSlots", 3);
            TELEPORT_MODULE_ADDITIONAL_SLOTS_PER_LEVELS = BUILDER
                    .comment("Levels needed to process one additional slot for the Teleport Module")
                    .define("teleportModuleAdditionalSlotsPerLevels", 2);
            BUILDER.pop();

            BUILDER.push("Enemy Scan Module Settings");
            // The default 200 ticks is ten seconds, and the default per-level 20 ticks adds one
            // second per level.
            ENEMY_SCAN_MODULE_EFFECT_DURATION_BASE = BUILDER
                    .comment("Base duration in ticks for the Enemy Scan Module effect")
                    .define("enemyScanModuleEffectDurationBase", 200);

            ENEMY_SCAN_MODULE_EFFECT_DURATION_PER_LEVEL = BUILDER
                    .comment("Additional duration in ticks per level for the Enemy Scan Module effect")
                    .define("enemyScanModuleEffectDurationPerLevel", 20);

            BUILDER.pop();

            BUILDER.push("Module Level Ranges");
            // Each of these six lists holds eleven defaults for levels 0 to 10, each equal to its
            // own index; the predicate accepts only Integer entries.
            ATTACK_MODULE_LEVEL_RANGES = BUILDER
                    .comment("Level ranges for the Attack Module (values for levels 0-10)")
                    .defineList("attackModuleLevelRanges", Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), obj -> obj instanceof Integer);

            ORE_SCAN_MODULE_LEVEL_RANGES = BUILDER
                    .comment("Level ranges for the Ore Scan Module (values for levels 0-10)")
                    .defineList("oreScanModuleLevelRanges", Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), obj -> obj instanceof Integer);

            VACUUM_MODULE_LEVEL_RANGES = BUILDER
                    .comment("Level ranges for the Vacuum Module (values for levels 0-10)")
                    .defineList("vacuumModuleLevelRanges", Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), obj -> obj instanceof Integer);

            PICKAXE_MODULE_LEVEL_RANGES = BUILDER
                    .comment("Level ranges for the Pickaxe Module (values for levels 0-10)")
                    .defineList("pickaxeModuleLevelRanges", Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), obj -> obj instanceof Integer);

            HEAL_MODULE_LEVEL_RANGES = BUILDER
                    .comment("Level ranges for the Heal Module (values for levels 0-10)")
                    .defineList("healModuleLevelRanges", Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), obj -> obj instanceof Integer);

            TELEPORT_MODULE_LEVEL_RANGES = BUILDER
                    .comment("Level ranges for the Teleport Module (values for levels 0-10)")
                    .defineList("teleportModuleLevelRanges", Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), obj -> obj instanceof Integer);

            // This pop closes the last open section, so SPEC is built with no table left open.
            BUILDER.pop();

            // Any define placed after this build would not be part of SPEC, so new keys must go
            // above it and inside a push/pop pair.
            SPEC = BUILDER.build();
        }
    }
}
