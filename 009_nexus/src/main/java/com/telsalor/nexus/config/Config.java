/*
 * Declares the mod's configuration as one NeoForge ModConfigSpec. Each public static field
 * registers one setting on the shared BUILDER while the class initialises, and SPEC is then built
 * from everything registered before it. Point-rule lists are strings checked entry by entry
 * through PointRules. Item pools are checked only for a colon, and each numeric setting has fixed
 * bounds. Other code reads current values through each field's get(), and refundChanceFor maps a
 * branch name to the matching orb drop chance.
 */
package com.telsalor.nexus.config;

import com.telsalor.nexus.points.PointRules;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static members, so nothing here needs an instance; every setting is reached through
 * its field handle.
 */
public class Config {
    /**
     * Used by every field initialiser below. Java runs static initialisers in source order, so
     * this builder must stay first and every setting must be defined before SPEC. A setting
     * declared after SPEC would not be part of the built spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Mob points: mob:kills:points or mob:branch:kills:points.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MOB_POINTS = BUILDER
            .comment("Skill points per natural mob kill. Formats mob:kills:points or mob:branch:kills:points.")
            .defineListAllowEmpty("mobPoints", List.of(
                    "minecraft:zombie:10:1",
                    "minecraft:skeleton:10:1",
                    "minecraft:spider:10:1",
                    "minecraft:creeper:8:1",
                    "minecraft:enderman:5:1",
                    "minecraft:evoker:1:2",
                    "minecraft:warden:1:5"
            ), () -> "minecraft:zombie:10:1", Config::validatePointRule);

    // Ore points: block:kills:points — natural-block breaks with a pickaxe.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ORE_POINTS = BUILDER
            .comment("Points per natural pickaxe block. Formats block:kills:points or block:branch:kills:points.")
            .defineListAllowEmpty("orePoints", List.of(
                    "minecraft:coal_ore:24:1", "minecraft:deepslate_coal_ore:24:1",
                    "minecraft:copper_ore:16:1", "minecraft:deepslate_copper_ore:16:1",
                    "minecraft:iron_ore:12:1", "minecraft:deepslate_iron_ore:12:1",
                    "minecraft:gold_ore:8:1", "minecraft:deepslate_gold_ore:8:1",
                    "minecraft:redstone_ore:8:1", "minecraft:deepslate_redstone_ore:8:1",
                    "minecraft:lapis_ore:8:1", "minecraft:deepslate_lapis_ore:8:1",
                    "minecraft:nether_gold_ore:8:1", "minecraft:nether_quartz_ore:12:1",
                    "minecraft:diamond_ore:3:1", "minecraft:deepslate_diamond_ore:3:1",
                    "minecraft:emerald_ore:2:1", "minecraft:deepslate_emerald_ore:2:1",
                    "minecraft:ancient_debris:1:2"
            ), () -> "minecraft:coal_ore:24:1", Config::validatePointRule);

    // Harvest points: block:kills:points — mature hoe-harvested crops.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HARVEST_POINTS = BUILDER
            .comment("Points per mature hoe-harvested crop. Formats block:kills:points or block:branch:kills:points.")
            .defineListAllowEmpty("harvestPoints", List.of(
                    "minecraft:wheat:100:1",
                    "minecraft:carrots:60:1",
                    "minecraft:potatoes:60:1",
                    "minecraft:beetroots:60:1",
                    "minecraft:melon_stem:100:1",
                    "minecraft:pumpkin_stem:20:1",
                    "minecraft:cocoa:40:1",
                    "minecraft:nether_wart:60:1",
                    "minecraft:sweet_berry_bush:60:1",
                    "minecraft:cave_vines:60:1",
                    "minecraft:torchflower_crop:30:1",
                    "minecraft:pitcher_crop:30:1"
            ), () -> "minecraft:wheat:100:1", Config::validatePointRule);

    // Fish points: item:kills:points — per fished item.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FISH_POINTS = BUILDER
            .comment("Points per fished item. Formats item:kills:points or item:branch:kills:points.")
            .defineListAllowEmpty("fishPoints", List.of(
                    "minecraft:cod:50:1",
                    "minecraft:salmon:50:1",
                    "minecraft:tropical_fish:40:1",
                    "minecraft:pufferfish:20:1"
            ), () -> "minecraft:cod:50:1", Config::validatePointRule);

    // Excavation: natural shovel breaks.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DIG_POINTS = BUILDER
            .comment("Points per natural shovel block. Formats block:kills:points or block:branch:kills:points.")
            .defineListAllowEmpty("digPoints", List.of(
                    "minecraft:dirt:100:1",
                    "minecraft:grass_block:100:1",
                    "minecraft:sand:80:1",
                    "minecraft:red_sand:80:1",
                    "minecraft:gravel:80:1",
                    "minecraft:clay:40:1",
                    "minecraft:soul_sand:40:1",
                    "minecraft:snow_block:60:1",
                    "minecraft:mycelium:60:1"
            ), () -> "minecraft:dirt:100:1", Config::validatePointRule);

    // Excavation Gravel Bounty ore pool: 1 random id per gravel proc.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DIG_ORE_ITEMS = BUILDER
            .comment("Raw ore ids for Gravel Bounty (1 random id per proc).")
            .defineListAllowEmpty("digOreItems", List.of(
                    "minecraft:raw_iron", "minecraft:raw_copper", "minecraft:raw_gold"
            ), () -> "minecraft:raw_iron", Config::validateItemId);

    // Chop of Wood: natural log breaks with an axe.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CHOP_POINTS = BUILDER
            .comment("Points per natural log broken with an axe. Formats block:kills:points or block:branch:kills:points.")
            .defineListAllowEmpty("chopPoints", List.of(
                    "minecraft:oak_log:100:1",
                    "minecraft:birch_log:100:1",
                    "minecraft:spruce_log:100:1",
                    "minecraft:jungle_log:100:1",
                    "minecraft:acacia_log:100:1",
                    "minecraft:dark_oak_log:80:1",
                    "minecraft:mangrove_log:80:1",
                    "minecraft:cherry_log:80:1"
            ), () -> "minecraft:oak_log:100:1", Config::validatePointRule);

    // Zombie Mulch sapling drop pool: 1 random id per proc.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CHOP_SAPLING_ITEMS = BUILDER
            .comment("Sapling ids for Zombie Mulch (1 random id per proc).")
            .defineListAllowEmpty("chopSaplingItems", List.of(
                    "minecraft:oak_sapling", "minecraft:birch_sapling", "minecraft:spruce_sapling",
                    "minecraft:jungle_sapling", "minecraft:acacia_sapling", "minecraft:dark_oak_sapling",
                    "minecraft:mangrove_propagule", "minecraft:cherry_sapling"
            ), () -> "minecraft:oak_sapling", Config::validateItemId);

    // Alchemy: points per craft — effect/<mob effect id> and enchant/table targets.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ALCHEMY_POINTS = BUILDER
            .comment("Points per alchemy craft. Formats target:kills:points or target:branch:kills:points.")
            .defineListAllowEmpty("alchemyPoints", List.of(
                    "effect/minecraft:instant_health:8:1",
                    "effect/minecraft:strength:8:1",
                    "effect/minecraft:regeneration:8:1",
                    "effect/minecraft:speed:8:1",
                    "effect/minecraft:night_vision:12:1",
                    "effect/minecraft:fire_resistance:12:1",
                    "effect/minecraft:poison:12:1",
                    "effect/minecraft:instant_damage:12:1",
                    "enchant/table:20:1"
            ), () -> "effect/minecraft:instant_health:8:1", Config::validatePointRule);

    // Item ids that count as seeds (transmute, burst, magnet); the c:seeds tag and
    // CropBlock BlockItems also count.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SEED_ITEMS = BUILDER
            .comment("Seed item ids (transmute/burst/magnet). The c:seeds tag and CropBlock BlockItems also count.")
            .defineListAllowEmpty("seedItems", List.of(
                    "minecraft:wheat_seeds", "minecraft:beetroot_seeds", "minecraft:melon_seeds",
                    "minecraft:pumpkin_seeds", "minecraft:torchflower_seeds", "minecraft:pitcher_pod"
            ), () -> "minecraft:wheat_seeds", Config::validateItemId);

    /**
     * The spec accepts only 1 to 99, so the lower bound keeps any node from costing zero points.
     */
    public static final ModConfigSpec.IntValue NODE_POINT_COST = BUILDER
            .comment("Point cost of every skill tree node.")
            .defineInRange("nodePointCost", 1, 1, 99);

    /**
     * Bounded 2 to 10 with default 5, so a node of size 5 or more counts as big. At the minimum of
     * 2, every node larger than size 1 would count as big.
     */
    public static final ModConfigSpec.IntValue BIG_NODE_THRESHOLD = BUILDER
            .comment("Node size at or above which a node counts as big (gate tier).")
            .defineInRange("bigNodeThreshold", 5, 2, 10);

    public static final ModConfigSpec.BooleanValue CREATIVE_IGNORES_GATES = BUILDER
            .comment("Whether creative players skip lifetime kill/harvest/mine/fish/brew gates (points are still spent).")
            .define("creativeIgnoresGates", true);

    public static final ModConfigSpec.BooleanValue ENABLE_POINT_CAP = BUILDER
            .comment("Whether branch points are capped at the spendable total of that branch.")
            .define("enablePointCap", true);

    public static final ModConfigSpec.BooleanValue ENABLE_ADVANCEMENTS = BUILDER
            .comment("Whether the custom skill advancements are awarded.")
            .define("enableAdvancements", true);

    /**
     * The cap is counted per level, so three levels each at the default of 50,000 can hold up to
     * 150,000 entries in total. The spec bounds each level's cap to 1,000 to 200,000.
     */
    public static final ModConfigSpec.IntValue PLACED_TRACKER_CAP = BUILDER
            .comment("Placed-block memory entries per level (anti-farm).")
            .defineInRange("placedTrackerCap", 50000, 1000, 200000);

    public static final ModConfigSpec.BooleanValue REQUIRE_NATURAL_BLOCKS = BUILDER
            .comment("Whether mining/excavation/chop progress requires a natural (non player-placed) block.")
            .define("requireNaturalBlocks", true);

    public static final ModConfigSpec.BooleanValue STRICT_NATURAL_KILLS = BUILDER
            .comment("Whether combat points require a naturally spawned mob (no spawner/egg/command/breeding/bucket).")
            .define("strictNaturalKills", true);

    public static final ModConfigSpec.BooleanValue ALLOW_PVP_BONUSES = BUILDER
            .comment("Whether combat bonuses also apply against players (default false: PvE only).")
            .define("allowPvpBonuses", false);

    public static final ModConfigSpec.BooleanValue ENABLE_LOOT_PITY = BUILDER
            .comment("Whether fractional loot pity accumulates toward a guaranteed bonus item.")
            .define("enableLootPity", true);

    /**
     * refundChanceFor returns this for a null branch and for any name without its own case. The
     * default of 0.005 means one drop per 200 triggers on average.
     */
    public static final ModConfigSpec.DoubleValue REFUND_DROP_CHANCE = BUILDER
            .comment("Fallback refund orb drop chance per natural trigger (0.0-1.0).")
            .defineInRange("refundDropChance", 0.005, 0.0, 1.0);

    /**
     * Each per-branch chance from here down shares the 0.005 default and the 0.0 to 1.0 range.
     * Changing one affects only the branch whose case in refundChanceFor returns it.
     */
    public static final ModConfigSpec.DoubleValue COMBAT_ORB_DROP_CHANCE = BUILDER
            .comment("Combat refund orb drop chance per natural hostile kill (0.0-1.0).")
            .defineInRange("combatOrbDropChance", 0.005, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue MINING_ORB_DROP_CHANCE = BUILDER
            .comment("Mining refund orb drop chance per natural rare ore (0.0-1.0).")
            .defineInRange("miningOrbDropChance", 0.005, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue FARMING_ORB_DROP_CHANCE = BUILDER
            .comment("Farming refund orb drop chance per mature harvest (0.0-1.0).")
            .defineInRange("farmingOrbDropChance", 0.005, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue FISHING_ORB_DROP_CHANCE = BUILDER
            .comment("Fishing refund orb drop chance per catch (0.0-1.0).")
            .defineInRange("fishingOrbDropChance", 0.005, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue EXCAVATION_ORB_DROP_CHANCE = BUILDER
            .comment("Excavation refund orb drop chance per natural shovel block (0.0-1.0).")
            .defineInRange("excavationOrbDropChance", 0.005, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue CHOP_ORB_DROP_CHANCE = BUILDER
            .comment("Chop refund orb drop chance per real-tree log (0.0-1.0).")
            .defineInRange("chopOrbDropChance", 0.005, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue ALCHEMY_ORB_DROP_CHANCE = BUILDER
            .comment("Alchemy refund orb drop chance per craft (0.0-1.0).")
            .defineInRange("alchemyOrbDropChance", 0.005, 0.0, 1.0);

    // Branches without their own orb drop chance (and a null branch) read the global
    // fallback chance.
    public static double refundChanceFor(String branch) {
        // Tested before the switch because a switch on a null String throws NullPointerException.
        if (branch == null) return REFUND_DROP_CHANCE.get();
        // Matching is exact and case-sensitive. "mining" returns MINING_ORB_DROP_CHANCE, while
        // "Mining" or "exploration" falls to default and gets REFUND_DROP_CHANCE. Each get() reads
        // the setting at call time, so nothing is cached here.
        return switch (branch) {
            case "combat" -> COMBAT_ORB_DROP_CHANCE.get();
            case "mining" -> MINING_ORB_DROP_CHANCE.get();
            case "farming" -> FARMING_ORB_DROP_CHANCE.get();
            case "fishing" -> FISHING_ORB_DROP_CHANCE.get();
            case "excavation" -> EXCAVATION_ORB_DROP_CHANCE.get();
            case "chop" -> CHOP_ORB_DROP_CHANCE.get();
            case "alchemy" -> ALCHEMY_ORB_DROP_CHANCE.get();
            default -> REFUND_DROP_CHANCE.get();
        };
    }

    /**
     * refundChanceFor never returns this value, so callers must read it directly. Its default of
     * 0.3 is sixty times the 0.005 branch chances, or about three orbs in ten first openings.
     */
    public static final ModConfigSpec.DoubleValue EXPLORATION_CHEST_CHANCE = BUILDER
            .comment("Exploration refund orb chance on first natural chest/barrel opening (0.0-1.0).")
            .defineInRange("explorationChestChance", 0.3, 0.0, 1.0);

    /**
     * Also read directly rather than through refundChanceFor. The default of 0.01 means about one
     * orb per hundred consumed charges.
     */
    public static final ModConfigSpec.DoubleValue CHARGE_CONSUME_ORB_CHANCE = BUILDER
            .comment("Exploration refund orb chance per consumed charge (0.0-1.0).")
            .defineInRange("chargeConsumeOrbChance", 0.01, 0.0, 1.0);

    // Vein Hammer
    public static final ModConfigSpec.IntValue HAMMER_DURATION_SEC = BUILDER
            .comment("Vein Hammer active time in seconds per right-click activation.")
            .defineInRange("hammerDurationSec", 60, 5, 600);

    /**
     * The spec accepts a lower bound of 0, so the cooldown can be switched off completely. The
     * duration above has a floor of 5 seconds and so cannot be switched off.
     */
    public static final ModConfigSpec.IntValue HAMMER_COOLDOWN_SEC = BUILDER
            .comment("Vein Hammer cooldown in seconds between activations.")
            .defineInRange("hammerCooldownSec", 300, 0, 3600);

    // Mining X-Ray
    public static final ModConfigSpec.IntValue XRAY_COOLDOWN_SEC = BUILDER
            .comment("Mining X-Ray cooldown in seconds between scans.")
            .defineInRange("xrayCooldownSec", 300, 0, 3600);

    /**
     * Side length is twice the half-extent, so the bounds 2 and 32 give cubes of 4 and 64 blocks
     * per side. The scanned volume grows with the cube of this value: 8 covers 4,096 blocks and 32
     * covers 262,144.
     */
    public static final ModConfigSpec.IntValue XRAY_RANGE = BUILDER
            .comment("Mining X-Ray half-extent in blocks (8 = 16x16x16 cube).")
            .defineInRange("xrayRange", 8, 2, 32);

    /**
     * This limits how many markers one scan sends, however many ores the cube holds, and is
     * bounded to 8 to 256.
     */
    public static final ModConfigSpec.IntValue XRAY_MAX_MARKERS = BUILDER
            .comment("Max ore markers sent to the client per X-Ray scan.")
            .defineInRange("xrayMaxMarkers", 48, 8, 256);

    /**
     * The ceiling may be set from 1 to 20 with default 10. The excavation shovel and alchemy
     * ceilings below use the same bounds and default.
     */
    public static final ModConfigSpec.IntValue MINING_ENCHANT_CAP = BUILDER
            .comment("Enchantment upgrade ceiling for the mining pickaxe.")
            .defineInRange("miningEnchantCap", 10, 1, 20);

    // Reaper cascade / Shared Feast area cap
    public static final ModConfigSpec.IntValue FARMING_AREA_CAP = BUILDER
            .comment("Max connected blocks for Reaper cascade / Shared Feast; Mass Sowing is also hard-capped at 64.")
            .defineInRange("farmingAreaCap", 64, 8, 256);

    // Fishing combo windows
    public static final ModConfigSpec.IntValue FISH_STREAK_WINDOW_SEC = BUILDER
            .comment("Fish streak combo window in seconds.")
            .defineInRange("fishStreakWindowSec", 35, 5, 600);

    /**
     * The treasure window may run to 1,200 seconds, twice the 600-second ceiling of the fish
     * window. Its default of 200 seconds is over five times the fish window default of 35.
     */
    public static final ModConfigSpec.IntValue TREASURE_STREAK_WINDOW_SEC = BUILDER
            .comment("Treasure streak combo window in seconds.")
            .defineInRange("treasureStreakWindowSec", 200, 5, 1200);

    public static final ModConfigSpec.IntValue STREAK_CAP = BUILDER
            .comment("Streak bonus ceiling in chained catches.")
            .defineInRange("streakCap", 100, 10, 1000);

    // Molten Touch (cooldown; active time comes from the node)
    public static final ModConfigSpec.IntValue MOLTEN_COOLDOWN_SEC = BUILDER
            .comment("Molten Touch cooldown in seconds counted from activation (active time comes from the node).")
            .defineInRange("moltenCooldownSec", 180, 0, 3600);

    public static final ModConfigSpec.IntValue EXCAVATION_ENCHANT_CAP = BUILDER
            .comment("Enchantment upgrade ceiling for the excavation shovel.")
            .defineInRange("excavationEnchantCap", 10, 1, 20);

    // World Shaper keystone vein dig cap
    public static final ModConfigSpec.IntValue SHAPER_CAP_MAX = BUILDER
            .comment("Max connected blocks for the World Shaper keystone vein dig (clamps the tool-tier cap).")
            .defineInRange("shaperCapMax", 64, 8, 256);

    // Chop of Wood
    public static final ModConfigSpec.IntValue CHOP_TREE_LEAF_RADIUS = BUILDER
            .comment("Leaf check half-extent in blocks: a log only counts as a real tree with leaves nearby.")
            .defineInRange("chopTreeLeafRadius", 4, 1, 8);

    /**
     * Bounded 8 to 256, like the farming area cap and the World Shaper cap. All three default to
     * 64.
     */
    public static final ModConfigSpec.IntValue CHOP_AREA_CAP = BUILDER
            .comment("Max logs for the Golden Tide tree-fell.")
            .defineInRange("chopAreaCap", 64, 8, 256);

    // Call of the Horde
    public static final ModConfigSpec.IntValue HORDE_COUNT = BUILDER
            .comment("Allied baby-zombie count per Call of the Horde proc.")
            .defineInRange("hordeCount", 8, 1, 16);

    /**
     * At the defaults, one proc brings 8 allies that each last 15 seconds. The 1 to 16 count bound
     * and the 5 to 120 second lifetime bound limit how many allies appear and how long they stay.
     */
    public static final ModConfigSpec.IntValue HORDE_LIFETIME_SEC = BUILDER
            .comment("Allied horde lifetime in seconds.")
            .defineInRange("hordeLifetimeSec", 15, 5, 120);

    // Golden Tide
    public static final ModConfigSpec.IntValue WAVE_COOLDOWN_SEC = BUILDER
            .comment("Golden Tide cooldown in seconds between tree-fells.")
            .defineInRange("waveCooldownSec", 60, 0, 600);

    // Piñata
    public static final ModConfigSpec.IntValue PINATA_MULTIPLIER = BUILDER
            .comment("Pinata loot multiplier on the killed mob's drops.")
            .defineInRange("pinataMultiplier", 20, 2, 100);

    // Bad Trip (area damage)
    public static final ModConfigSpec.DoubleValue TRIP_DAMAGE = BUILDER
            .comment("Bad Trip area damage dealt with the held weapon.")
            .defineInRange("tripDamage", 50.0, 0.0, 200.0);

    // Red Flag (lottery)
    public static final ModConfigSpec.IntValue RED_FLAG_LEVELS = BUILDER
            .comment("Experience levels granted by the Red Flag grindstone lottery.")
            .defineInRange("redFlagLevels", 50, 1, 200);

    public static final ModConfigSpec.IntValue ALCHEMY_ENCHANT_CAP = BUILDER
            .comment("Enchantment upgrade ceiling for alchemy table/grindstone procs.")
            .defineInRange("alchemyEnchantCap", 10, 1, 20);

    // Exploration
    public static final ModConfigSpec.DoubleValue EXPLORATION_BASE_CHANCE = BUILDER
            .comment("Base trickle chance per cycle for a random elemental charge (0.0-1.0).")
            .defineInRange("explorationBaseChance", 0.9, 0.0, 1.0);

    /**
     * Works together with EXPLORATION_BASE_CHANCE. At the defaults of 0.9 per 300-second cycle,
     * about 0.9 charges are expected every five minutes. Filling the base cap of 4 from empty
     * therefore takes roughly 4.4 cycles, about 22 minutes, before any pouch nodes.
     */
    public static final ModConfigSpec.IntValue EXPLORATION_BASE_INTERVAL_SEC = BUILDER
            .comment("Base trickle cycle length in seconds.")
            .defineInRange("explorationBaseIntervalSec", 300, 5, 600);

    public static final ModConfigSpec.IntValue EXPLORATION_BASE_CAP = BUILDER
            .comment("Base normal charge cap (pouch nodes add on top).")
            .defineInRange("explorationBaseCap", 4, 1, 24);

    public static final ModConfigSpec.IntValue EXPLORATION_POINT_MIN_DIST = BUILDER
            .comment("Min walked distance in blocks for a trickled charge to also grant a point (anti-AFK).")
            .defineInRange("explorationPointMinDist", 30, 0, 200);

    /**
     * The 60-second floor means a flight lasts at least one minute, and the 1,200-second ceiling
     * allows up to twenty minutes.
     */
    public static final ModConfigSpec.IntValue EXPLORATION_FLY_DURATION_SEC = BUILDER
            .comment("Rainbow flight duration in seconds.")
            .defineInRange("explorationFlyDurationSec", 300, 60, 1200);

    /**
     * Both crystal durations accept zero. At the defaults, the 10-second immunity ends 20 seconds
     * before the 30-second invisibility does.
     */
    public static final ModConfigSpec.IntValue CRYSTAL_IMMUNE_SEC = BUILDER
            .comment("Return-crystal damage immunity in seconds after teleport.")
            .defineInRange("crystalImmuneSec", 10, 0, 60);

    public static final ModConfigSpec.IntValue CRYSTAL_INVIS_SEC = BUILDER
            .comment("Return-crystal invisibility in seconds after teleport.")
            .defineInRange("crystalInvisSec", 30, 0, 120);

    // Combat
    public static final ModConfigSpec.DoubleValue CRIT_BASE_MULTIPLIER = BUILDER
            .comment("Base critical damage multiplier (node critMult adds on top).")
            .defineInRange("critBaseMultiplier", 1.5, 1.0, 3.0);

    /**
     * This is a fraction of max health, not an absolute amount. At the default of 0.10, a mob with
     * 20 max health is executed below 2 health. The 0.5 ceiling means execution can start at half
     * health at most.
     */
    public static final ModConfigSpec.DoubleValue CULLING_THRESHOLD = BUILDER
            .comment("Automatic execution below this fraction of max health (0.10 = 10%).")
            .defineInRange("cullingThreshold", 0.10, 0.01, 0.5);

    /**
     * At the default of 100.0, this damage is far above the 2 health left in the 20-health
     * example. The spec bounds it to 0 to 1,000.
     */
    public static final ModConfigSpec.DoubleValue CULLING_BONUS_DAMAGE = BUILDER
            .comment("Guaranteed bonus damage applied by the culling execution.")
            .defineInRange("cullingBonusDamage", 100.0, 0.0, 1000.0);

    /**
     * At the defaults, a proc summons 10 vexes that each live 60 seconds. With the count and
     * lifetime settings at their upper bounds, a proc gives 20 vexes for 300 seconds each.
     */
    public static final ModConfigSpec.IntValue COMBAT_VEX_COUNT = BUILDER
            .comment("Allied vex count per proc.")
            .defineInRange("combatVexCount", 10, 1, 20);

    public static final ModConfigSpec.IntValue COMBAT_VEX_LIFETIME_SEC = BUILDER
            .comment("Allied vex lifetime in seconds.")
            .defineInRange("combatVexLifetimeSec", 60, 10, 300);

    /**
     * Uses the same half-extent rule as the X-Ray range. The default of 8 gives a 16-block cube,
     * and the ceiling of 16 gives 32 blocks per side.
     */
    public static final ModConfigSpec.IntValue COMBAT_AURA_RADIUS = BUILDER
            .comment("Execution Aura half-extent in blocks (8 = 16x16x16 cube).")
            .defineInRange("combatAuraRadius", 8, 2, 16);

    /**
     * Built last so it includes every setting defined above. In NeoForge, calling get() on any
     * field before this spec has been loaded fails, so values are only usable after loading.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * The builder applies this to each element of every point-rule list: mob, ore, harvest, fish,
     * dig, chop and alchemy, seven lists in all. The format check itself belongs to
     * PointRules.validRule, so all seven lists share one definition of a valid rule.
     */
    private static boolean validatePointRule(final Object value) {
        return PointRules.validRule(value);
    }

    /** Accepts any string containing a ':' separator. */
    private static boolean validateItemId(final Object value) {
        // The pattern match rejects any entry that is not a String. A string passes if it has a
        // colon anywhere, so "minecraft:raw_iron" passes and "raw_iron" fails. It does not check
        // that the id names a registered item. The dig ore, sapling and seed lists all use it.
        return value instanceof String s && s.contains(":");
    }
}
