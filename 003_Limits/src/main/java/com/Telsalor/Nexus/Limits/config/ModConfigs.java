/*
 * Declares the mod's config through one NeoForge ModConfigSpec builder and, when the config loads,
 * copies every value into public static fields that other code reads directly. Each rule list
 * holds pipe-separated strings made of one id, or two ids, plus a dimension, and for block limits
 * a count as well. onLoad turns each list into a map keyed by the id, or by the two ids joined
 * with '|'. Each value is a dimension string, except in block limits, where it is a small map
 * holding a limit and a dimension. Until onLoad runs, the maps and messages are empty, the flags
 * are false and prefix is null. parseLimit and isAllowedInDimension turn stored values into a
 * number and a dimension match.
 */
package com.Telsalor.Nexus.Limits.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The annotation lets the mod event system find the static onLoad handler for the mod id given
 * here. The handler must therefore stay static, because the class is registered rather than an
 * instance of it.
 */
@EventBusSubscriber(modid = "infinity_nexus_limits")
public class ModConfigs {
    /**
     * Static fields initialize from top to bottom. This builder must be declared before every
     * define below, and SPEC must be built after the last one. A define placed after SPEC would
     * not be part of the built spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The first argument of each define is the key written in the config file. Renaming a key
     * means an existing file's value is no longer found under it, so the default is used for that
     * entry.
     */
    private static final ModConfigSpec.ConfigValue<String> PREFIX = BUILDER
            .comment("Prefix for the messages")
            .define("prefix", "§f[§4I§5n§9fi§3ni§bty§f]: §r");
    /**
     * Default true. Until onLoad runs, the static ignoreOps field reads false, because a Java
     * boolean field starts out false.
     */
    private static final ModConfigSpec.ConfigValue<Boolean> IGNORE_OPS = BUILDER
            .comment("Ignore ops")
            .define("ignore_ops", true);
    /**
     * Copied into enableAdvancements, which, like ignoreOps, reads false until the Loading event
     * has been handled.
     */
    private static final ModConfigSpec.ConfigValue<Boolean> ENABLE_ADVANCEMENTS = BUILDER
            .comment("Enable the mod's advancements (achievements)")
            .define("enable_advancements", true);
    // Block Limits
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_LIMITED_BLOCKS = BUILDER
            .comment("A list of blocks and their placement limits, in format 'minecraft:command_block|2|all'")
            .comment("Defaults use creative-only blocks so survival gameplay is not affected")
            .defineList("list_of_limited_blocks",
                    List.of("minecraft:command_block|2|all"),
                    o -> o instanceof String);

    /**
     * Only the text is stored. {block}, {placed} and {limit} stay literal in this class, and no
     * substitution is done here.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_LIMITED_BLOCKS_MESSAGE = BUILDER
            .comment("The message to display when a player tries to place a limited block")
            .comment("Use {block} to display the block name")
            .comment("Use {placed} to display the amount of placed blocks")
            .comment("Use {limit} to display the limit")
            .comment("Defaults to '§c{block} §f> §b{placed} §f/ §5{limit}'")
            .define("list_of_limited_blocks_message", "§c{block} §f> §b{placed} §f/ §5{limit}");

    // Block Prevention
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_UNBREAKABLE_BLOCKS = BUILDER
            .comment("A list of unbreakable blocks, in format 'minecraft:barrier|all'")
            .comment("Defaults use creative-only blocks so survival gameplay is not affected")
            .defineList("list_of_unbreakable_blocks",
                    List.of("minecraft:barrier|all"),
                    o -> o instanceof String);

    /**
     * Feeds breakBlockPreventionMessage and pairs with the list under the key
     * list_of_unbreakable_blocks.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_UNBREAKABLE_BLOCKS_MESSAGE = BUILDER
            .comment("The message to display when a player tries to break a unbreakable block")
            .comment("Use {block} to display the block name")
            .define("list_of_unbreakable_blocks_message", "§bYou cannot break §c{block} §bin this dimension!");

    /**
     * As with every list here, the validator only checks that an element is a String. A malformed
     * entry such as 'minecraft:stone|x|y|z' therefore passes config validation and is only
     * filtered out later by the field-count check in onLoad.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_UNPLACEABLE_BLOCKS = BUILDER
            .comment("A list of unplaceable blocks, in format 'minecraft:structure_block|all'")
            .comment("Defaults use creative-only blocks so survival gameplay is not affected")
            .defineList("list_of_unplaceable_blocks",
                    List.of("minecraft:structure_block|all"),
                    o -> o instanceof String);

    /**
     * Feeds placeBlockPreventionMessage; its key is list_of_unplaceable_blocks_message.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_UNPLACEABLE_BLOCKS_MESSAGE = BUILDER
            .comment("The message to display when a player tries to place a limited block")
            .comment("Use {block} to display the block name")
            .define("list_of_unplaceable_blocks_message", "§bYou cannot place §c{block} §bin this dimension!");

    // Block Interaction Prevention
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_BLOCK_INTERACTIONS = BUILDER
            .comment("List of blocks that can't be interacted with, format 'minecraft:command_block|all'")
            .comment("Defaults use creative-only blocks so survival gameplay is not affected")
            .defineList("list_of_limited_block_interactions",
                    List.of("minecraft:command_block|all"),
                    o -> o instanceof String);

    /**
     * The list above is stored under the key list_of_limited_block_interactions rather than a name
     * matching its field. onLoad copies it into blockInteractionPrevention.
     */
    private static final ModConfigSpec.ConfigValue<String> BLOCK_INTERACTION_MESSAGE = BUILDER
            .comment("Message when interacting with a limited block")
            .comment("Use {block} for block name")
            .define("limited_block_interaction_message", "§bYou cannot interact with §c{block} §bin this dimension!");
    
    // Block Owner Only Access
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_OWNER_ONLY_ACCESS = BUILDER
            .comment("List of blocks that can only be used or broken by their owner, in format 'minecraft:command_block|all'")
            .comment("Defaults use creative-only blocks so survival gameplay is not affected")
            .defineList("list_of_owner_only_access",
                    List.of("minecraft:command_block|all"),
                    o -> o instanceof String);

    /**
     * Both {owner} and {block} are left for the reader of blockOwnerOnlyAccessMessage. The
     * matching list becomes blockOwnerOnlyAccess, which holds only block ids and dimensions.
     */
    private static final ModConfigSpec.ConfigValue<String> OWNER_ONLY_ACCESS_MESSAGE = BUILDER
            .comment("Message when interacting with a private block")
            .comment("Use {block} for block name")
            .comment("Use {owner} for block owner name")
            .define("owner_only_access_message", "§bYou can only interact with §c{block} §bowned by §c{owner} §bin this dimension!");

    // Block Attack Prevention
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_PROTECTED_BLOCKS = BUILDER
            .comment("List of blocks that can't be attacked, in format 'minecraft:command_block|all'")
            .comment("Defaults use creative-only blocks so survival gameplay is not affected")
            .defineList("list_of_protected_blocks",
                    List.of("minecraft:command_block|all"),
                    o -> o instanceof String);

    /**
     * This message and the list before it (key list_of_protected_blocks) are copied into
     * unbreakableBlocksMessage and unbreakableBlocks, not into the break-prevention fields.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_PROTECTED_BLOCKS_MESSAGE = BUILDER
            .comment("Message when attacking a protected block")
            .comment("Use {block} for block name")
            .define("protected_block_attack_message", "§bYou cannot attack §c{block} §bin this dimension!");

    /**
     * Each entry has three fields: item id, block id, dimension. onLoad joins the first two with
     * '|' to form the map key, so the default becomes key
     * 'minecraft:debug_stick|minecraft:command_block' with value 'all'.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_PROTECTED_BLOCK_ITEM_ATTACKS = BUILDER
            .comment("List of block-item attacks to prevent, in format 'minecraft:debug_stick|minecraft:command_block|all'")
            .comment("Defaults use creative-only items and blocks so survival gameplay is not affected")
            .defineList("list_of_protected_block_item_attacks",
                    List.of("minecraft:debug_stick|minecraft:command_block|all"),
                    o -> o instanceof String);

    /**
     * Stored in protectedBlockItemAttacksMessage, with {item} and {block} left as literal text.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_PROTECTED_BLOCK_ITEM_ATTACKS_MESSAGE = BUILDER
            .comment("Message when attacking a block with specific item")
            .comment("Use {item} for item name and {block} for block name")
            .define("protected_block_item_attack_message", "§bYou cannot attack §c{block} §bwith §c{item} §bin this dimension!");

    // Item Use Prevention
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_LIMITED_USE_ITEMS = BUILDER
            .comment("A list of unusable items, in format 'minecraft:debug_stick|all'")
            .comment("Defaults use creative-only items so survival gameplay is not affected")
            .defineList("list_of_unusable_items",
                    List.of("minecraft:debug_stick|all"),
                    o -> o instanceof String);

    /**
     * Feeds useItemPreventionMessage. The one-item list above it is stored under the key
     * list_of_unusable_items.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_LIMITED_USE_ITEMS_MESSAGE = BUILDER
            .comment("The message to display when a player tries to use an item on a limited block")
            .comment("Use {item} to display the item name")
            .define("list_of_unusable_items_message", "§bYou cannot use §c{item} §bin this dimension!");

    /**
     * Same three-field item|block|dimension shape as the block-item attack list. onLoad keys
     * useItemInBlockPrevention by 'item|block'.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_LIMITED_USE_ITEMS_IN_BLOCKS = BUILDER
            .comment("A list of items that cannot be used on specific blocks, in format 'minecraft:debug_stick|minecraft:command_block|all'")
            .comment("Defaults use creative-only items and blocks so survival gameplay is not affected")
            .defineList("list_of_unusable_items_in_blocks",
                    List.of("minecraft:debug_stick|minecraft:command_block|all"),
                    o -> o instanceof String);

    /**
     * Copied unchanged into useItemInBlockPreventionMessage.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_LIMITED_USE_ITEMS_IN_BLOCKS_MESSAGE = BUILDER
            .comment("The message to display when a player tries to use an item on a limited block")
            .comment("Use {item} to display the item name")
            .comment("Use {block} to display the block name")
            .define("list_of_unusable_items_in_blocks_message", "§bYou cannot use §c{item} §con §c{block} §bin this dimension!");

    // Item Pickup Prevention
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_UNPICKABLE_ITEMS = BUILDER
            .comment("List of items that can't be picked up, in format 'minecraft:command_block|all'")
            .comment("Defaults use creative-only items so survival gameplay is not affected")
            .defineList("list_of_limited_pickup_items",
                    List.of("minecraft:command_block|all"),
                    o -> o instanceof String);

    /**
     * Pairs with the list keyed list_of_limited_pickup_items, which onLoad turns into
     * listedUnpickableItems.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_UNPICKABLE_ITEMS_MESSAGE = BUILDER
            .comment("Message when trying to pick up a limited item")
            .comment("Use {item} for item name")
            .define("limited_pickup_items_message", "§bYou cannot pick up §c{item} §bin this dimension!");

    // Entity Interactions
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_LIMITED_ENTITY_INTERACTIONS = BUILDER
            .comment("List of entities that can't be interacted with, in format 'minecraft:command_block_minecart|all'")
            .comment("Defaults use creative-only entities so survival gameplay is not affected")
            .defineList("list_of_limited_entity_interactions",
                    List.of("minecraft:command_block_minecart|all"),
                    o -> o instanceof String);

    /**
     * Copied into entityInteractionPreventionMessage; the entity list above it is keyed
     * list_of_limited_entity_interactions.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_LIMITED_ENTITY_INTERACTIONS_MESSAGE = BUILDER
            .comment("Message when interacting with a limited entity")
            .comment("Use {entity} for entity name")
            .define("limited_entity_interaction_message", "§bYou cannot interact with §c{entity} §bin this dimension!");

    // Entity Item Uses
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_ITEM_ENTITY_USES = BUILDER
            .comment("List of item-entity interactions blocked, in format 'minecraft:debug_stick|minecraft:command_block_minecart|all'")
            .comment("Defaults use creative-only items and entities so survival gameplay is not affected")
            .defineList("list_of_limited_item_entity_uses",
                    List.of("minecraft:debug_stick|minecraft:command_block_minecart|all"),
                    o -> o instanceof String);

    /**
     * The matching list puts the item id first and the entity id second. It ends up in
     * itemUseInEntityPrevent under the key 'item|entity'.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_ITEM_ENTITY_USES_MESSAGE = BUILDER
            .comment("Message when using an item on a listed entity")
            .comment("Use {item} for item name and {entity} for entity name")
            .define("limited_item_entity_use_message", "§bYou cannot use §c{item} §bon §c{entity} §bin this dimension!");

    // Protected Entities
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_PROTECTED_ENTITIES = BUILDER
            .comment("List of entities that can't be attacked, in format 'minecraft:command_block_minecart|all'")
            .comment("Defaults use creative-only entities so survival gameplay is not affected")
            .defineList("list_of_protected_entities",
                    List.of("minecraft:command_block_minecart|all"),
                    o -> o instanceof String);

    /**
     * Feeds protectedEntitiesMessage for the single-entity list above.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_PROTECTED_ENTITIES_MESSAGE = BUILDER
            .comment("Message when attacking a protected entity")
            .comment("Use {entity} for entity name")
            .define("protected_entity_attack_message", "§bYou cannot attack §c{entity} §bin this dimension!");

    /**
     * Each entry is item id, entity id, dimension. onLoad stores it in entityAttackWithItemPrevent
     * under the key 'item|entity'.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> LIST_OF_PROTECTED_ENTITY_ITEM_ATTACKS = BUILDER
            .comment("List of entity-item attacks to prevent, in format 'minecraft:debug_stick|minecraft:command_block_minecart|all'")
            .comment("Defaults use creative-only items and entities so survival gameplay is not affected")
            .defineList("list_of_protected_entity_item_attacks",
                    List.of("minecraft:debug_stick|minecraft:command_block_minecart|all"),
                    o -> o instanceof String);

    /**
     * Copied into entityAttackWithItemPreventMessage.
     */
    private static final ModConfigSpec.ConfigValue<String> LIST_OF_PROTECTED_ENTITY_ITEM_ATTACKS_MESSAGE = BUILDER
            .comment("Message when attacking an entity with specific item")
            .comment("Use {item} for item name and {entity} for entity name")
            .define("protected_entity_item_attack_message", "§bYou cannot attack §c{entity} §bwith §c{item} §bin this dimension!");

    // Messages
    private static final ModConfigSpec.ConfigValue<List<? extends String>> MESSAGES = BUILDER
            .comment("List of messages to send when using /inl help")
            .defineList("messages", getMessages(), o -> o instanceof String);

    /**
     * Built once, after every define above, including messages, whose default comes from
     * getMessages. getMessages can be called during field initialization even though it is
     * declared further down, because only field initializers run in textual order.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    // Static config values
    public static boolean ignoreOps;
    /**
     * Like ignoreOps, false until onLoad assigns it.
     */
    public static boolean enableAdvancements;
    /**
     * Null until onLoad, since it has no initializer. The maps and message strings below start
     * empty, so readers never see null for them before loading.
     */
    public static String prefix;
    /**
     * onLoad assigns a new ArrayList copied from the config list, so changes made through this
     * field do not reach the config value.
     */
    public static List<String> messages = new java.util.ArrayList<>();
    /**
     * Maps a block id to a map with the keys 'limit' and 'dimension', both strings. 'limit' holds
     * a decimal int or 'unlimited', so read it through parseLimit rather than parsing it directly.
     */
    public static Map<String, Map<String, String>> blockLimits = new HashMap<>();
    public static String blockLimitsMessage = "";
    /**
     * Maps a block id to a dimension ('all', or the text as written), filled from the unplaceable
     * list.
     */
    public static Map<String, String> placeBlockPrevention = new HashMap<>();
    public static String placeBlockPreventionMessage = "";
    /**
     * Filled from the unbreakable-blocks list under the key list_of_unbreakable_blocks.
     */
    public static Map<String, String> breakBlockPrevention = new HashMap<>();
    public static String breakBlockPreventionMessage = "";
    /**
     * onLoad reassigns each map field rather than clearing it. Code that kept an old map reference
     * goes on seeing the previous entries.
     */
    public static Map<String, String> blockInteractionPrevention = new HashMap<>();
    public static String blockInteractionPreventionMessage = "";
    /**
     * Filled from list_of_owner_only_access; each value is the dimension, with no owner stored.
     */
    public static Map<String, String> blockOwnerOnlyAccess = new HashMap<>();
    public static String blockOwnerOnlyAccessMessage = "";
    /**
     * Filled from the attack-protection list under the key list_of_protected_blocks.
     */
    public static Map<String, String> unbreakableBlocks = new HashMap<>();
    public static String unbreakableBlocksMessage = "";
    /**
     * Key is 'itemId|blockId' and the value is the dimension.
     */
    public static Map<String, String> protectedBlockItemAttacks = new HashMap<>();
    public static String protectedBlockItemAttacksMessage = "";

    // Item Use Prevention
    public static Map<String, String> useItemPrevention = new HashMap<>();
    public static String useItemPreventionMessage = "";

    // Item in Block Use Prevention
    public static Map<String, String> useItemInBlockPrevention = new HashMap<>();
    /**
     * Holds useItemInBlockPrevention's message; that map uses 'itemId|blockId' keys, item first.
     */
    public static String useItemInBlockPreventionMessage = "";

    // Item Pickup Prevention
    public static Map<String, String> listedUnpickableItems = new HashMap<>();
    public static String listedUnpickableItemsMessage = "";

    // Entity Interactions
    public static Map<String, String> entityInteractionPrevention = new HashMap<>();
    public static String entityInteractionPreventionMessage = "";

    // Entity Item Uses
    public static Map<String, String> itemUseInEntityPrevent = new HashMap<>();
    public static String itemUseInEntityPreventMessage = "";

    // Protected Entities
    public static Map<String, String> protectedEntities = new HashMap<>();
    public static String protectedEntitiesMessage = "";
    /**
     * Key is 'itemId|entityId' and the value is the dimension, the same shape as
     * itemUseInEntityPrevent.
     */
    public static Map<String, String> entityAttackWithItemPrevent = new HashMap<>();
    public static String entityAttackWithItemPreventMessage = "";

    /**
     * Copies every config value into the public static fields when the config loads. Each list
     * entry is split on '|' and kept only if it has exactly the expected field count: two for
     * single ids, three for id pairs and block limits. Any other entry is dropped without notice.
     * String.split drops trailing empty fields, so "minecraft:barrier|" yields one field and is
     * dropped. "a|b|c" in a two-field list is dropped too. A dimension field equal to "all" in any
     * case is stored as lowercase "all"; other dimension text is kept as written. When two kept
     * entries share an id or id pair, the first one listed is kept.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent.Loading event) {
        // Scalar values are copied first. Every list below is split with the regex "\\|", because
        // an unescaped "|" is an empty alternation that would split between every character. Each
        // Collectors.toMap gets a merge function, because without one a duplicate key throws
        // IllegalStateException and stops the rest of this method.
        prefix = PREFIX.get();
        ignoreOps = IGNORE_OPS.get();
        enableAdvancements = ENABLE_ADVANCEMENTS.get();
        // Copied into a new ArrayList so edits through messages do not touch the config's own
        // list; the default from getMessages is immutable.
        messages = new java.util.ArrayList<>(MESSAGES.get());

        // Parse block limits
        blockLimits = LIST_OF_LIMITED_BLOCKS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 3)
                .collect(Collectors.toMap(
                        arr -> arr[0],
                        arr -> {
                            // Built for each kept entry. For example,
                            // 'minecraft:command_block|2|all' gives key 'minecraft:command_block'
                            // mapped to {limit=2, dimension=all}.
                            // 'minecraft:tnt|+07|minecraft:the_nether' gives limit '7', because
                            // parseInt followed by String.valueOf normalizes the digits.
                            var limitData = new HashMap<String, String>();
                            // Text that parseInt rejects lands in the catch: for example 'ten', '
                            // 2' with a leading space, or a value beyond the int range such as
                            // '3000000000'. A negative number such as '-1' parses and is stored as
                            // '-1'.
                            try {
                                // A non-numeric limit falls back to "unlimited" below.
                                limitData.put("limit", String.valueOf(Integer.parseInt(arr[1])));
                                // Runs after the limit is put, so when parseInt throws this line
                                // is skipped and the catch below writes the dimension itself.
                                limitData.put("dimension", arr[2].equalsIgnoreCase("all") ? "all" : arr[2]);
                            } catch (NumberFormatException e) {
                                limitData.put("limit", "unlimited");
                                limitData.put("dimension", arr[2].equalsIgnoreCase("all") ? "all" : arr[2]);
                            }
                            return limitData;
                        },
                        (first, second) -> first
                ));
        // Read after the limits map is built; the message string does not depend on the parsed
        // entries.
        blockLimitsMessage = LIST_OF_LIMITED_BLOCKS_MESSAGE.get();

        // Parse unplaceable blocks
        placeBlockPrevention = LIST_OF_UNPLACEABLE_BLOCKS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 2)
                .collect(Collectors.toMap(
                        arr -> arr[0],
                        arr -> arr[1].equalsIgnoreCase("all") ? "all" : arr[1],
                        (first, second) -> first
                ));
        // The unplaceable section above turns 'minecraft:structure_block|all' into key
        // 'minecraft:structure_block' mapped to 'all'.
        // 'minecraft:structure_block|minecraft:the_end' keeps 'minecraft:the_end' exactly as
        // written, with its case unchanged.
        placeBlockPreventionMessage = LIST_OF_UNPLACEABLE_BLOCKS_MESSAGE.get();

        // Parse unbreakable blocks
        breakBlockPrevention = LIST_OF_UNBREAKABLE_BLOCKS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 2)
                .collect(Collectors.toMap(
                        arr -> arr[0],
                        arr -> arr[1].equalsIgnoreCase("all") ? "all" : arr[1],
                        (first, second) -> first
                ));
        // breakBlockPrevention, just built, is the map fed by list_of_unbreakable_blocks. The
        // protected-blocks list further down goes into unbreakableBlocks instead.
        breakBlockPreventionMessage = LIST_OF_UNBREAKABLE_BLOCKS_MESSAGE.get();

        // Parse block interactions
        blockInteractionPrevention = LIST_OF_BLOCK_INTERACTIONS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 2)
                .collect(Collectors.toMap(
                        arr -> arr[0],
                        arr -> arr[1].equalsIgnoreCase("all") ? "all" : arr[1],
                        (first, second) -> first
                ));
        blockInteractionPreventionMessage = BLOCK_INTERACTION_MESSAGE.get();

        // Parse owner-only blocks
        blockOwnerOnlyAccess = LIST_OF_OWNER_ONLY_ACCESS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 2)
                .collect(Collectors.toMap(
                        arr -> arr[0],
                        arr -> arr[1].equalsIgnoreCase("all") ? "all" : arr[1],
                        (first, second) -> first
                ));
        // blockOwnerOnlyAccess only records which blocks, in which dimensions, are owner-only. No
        // owner data is read or stored here.
        blockOwnerOnlyAccessMessage = OWNER_ONLY_ACCESS_MESSAGE.get();

        // Parse protected blocks
        unbreakableBlocks = LIST_OF_PROTECTED_BLOCKS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 2)
                .collect(Collectors.toMap(
                        arr -> arr[0],
                        arr -> arr[1].equalsIgnoreCase("all") ? "all" : arr[1],
                        (first, second) -> first
                ));
        // unbreakableBlocks, built just above, comes from the attack list keyed
        // list_of_protected_blocks.
        unbreakableBlocksMessage = LIST_OF_PROTECTED_BLOCKS_MESSAGE.get();

        // Parse block item attacks
        protectedBlockItemAttacks = LIST_OF_PROTECTED_BLOCK_ITEM_ATTACKS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 3)
                .collect(Collectors.toMap(
                        arr -> arr[0] + "|" + arr[1],
                        arr -> arr[2].equalsIgnoreCase("all") ? "all" : arr[2],
                        (first, second) -> first
                ));
        // Keys in protectedBlockItemAttacks join the item id and block id with '|'. For example,
        // 'minecraft:debug_stick|minecraft:command_block|all' gives key
        // 'minecraft:debug_stick|minecraft:command_block' mapped to 'all'.
        protectedBlockItemAttacksMessage = LIST_OF_PROTECTED_BLOCK_ITEM_ATTACKS_MESSAGE.get();

        // Parse unusable items
        useItemPrevention = LIST_OF_LIMITED_USE_ITEMS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 2)
                .collect(Collectors.toMap(
                        arr -> arr[0],
                        arr -> arr[1].equalsIgnoreCase("all") ? "all" : arr[1],
                        (first, second) -> first
                ));
        useItemPreventionMessage = LIST_OF_LIMITED_USE_ITEMS_MESSAGE.get();

        // Parse item in block uses
        useItemInBlockPrevention = LIST_OF_LIMITED_USE_ITEMS_IN_BLOCKS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 3)
                .collect(Collectors.toMap(
                        arr -> arr[0] + "|" + arr[1],
                        arr -> arr[2].equalsIgnoreCase("all") ? "all" : arr[2],
                        (first, second) -> first
                ));
        // Key order matters. A lookup must pass the item id and then the block id, joined by '|';
        // 'minecraft:command_block|minecraft:debug_stick' would not match the default entry.
        useItemInBlockPreventionMessage = LIST_OF_LIMITED_USE_ITEMS_IN_BLOCKS_MESSAGE.get();

        // Parse unpickable items
        listedUnpickableItems = LIST_OF_UNPICKABLE_ITEMS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 2)
                .collect(Collectors.toMap(
                        arr -> arr[0],
                        arr -> arr[1].equalsIgnoreCase("all") ? "all" : arr[1],
                        (first, second) -> first
                ));
        // listedUnpickableItems uses the same single-id shape as the other two-field maps.
        listedUnpickableItemsMessage = LIST_OF_UNPICKABLE_ITEMS_MESSAGE.get();

        // Parse entity interactions
        entityInteractionPrevention = LIST_OF_LIMITED_ENTITY_INTERACTIONS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 2)
                .collect(Collectors.toMap(
                        arr -> arr[0],
                        arr -> arr[1].equalsIgnoreCase("all") ? "all" : arr[1],
                        (first, second) -> first
                ));
        entityInteractionPreventionMessage = LIST_OF_LIMITED_ENTITY_INTERACTIONS_MESSAGE.get();

        // Parse item entity uses
        itemUseInEntityPrevent = LIST_OF_ITEM_ENTITY_USES.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 3)
                .collect(Collectors.toMap(
                        arr -> arr[0] + "|" + arr[1],
                        arr -> arr[2].equalsIgnoreCase("all") ? "all" : arr[2],
                        (first, second) -> first
                ));
        // itemUseInEntityPrevent and the entity attack map below both use 'itemId|entityId' keys.
        itemUseInEntityPreventMessage = LIST_OF_ITEM_ENTITY_USES_MESSAGE.get();

        // Parse protected entities
        protectedEntities = LIST_OF_PROTECTED_ENTITIES.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 2)
                .collect(Collectors.toMap(
                        arr -> arr[0],
                        arr -> arr[1].equalsIgnoreCase("all") ? "all" : arr[1],
                        (first, second) -> first
                ));
        // protectedEntities holds entity ids mapped to a dimension.
        protectedEntitiesMessage = LIST_OF_PROTECTED_ENTITIES_MESSAGE.get();

        // Parse entity item attacks
        entityAttackWithItemPrevent = LIST_OF_PROTECTED_ENTITY_ITEM_ATTACKS.get().stream()
                .map(s -> s.split("\\|"))
                .filter(arr -> arr.length == 3)
                .collect(Collectors.toMap(
                        arr -> arr[0] + "|" + arr[1],
                        arr -> arr[2].equalsIgnoreCase("all") ? "all" : arr[2],
                        (first, second) -> first
                ));
        // Last assignment of the load. The fields are written one by one, so a reader on another
        // thread could see some maps already replaced while others still hold earlier values.
        entityAttackWithItemPreventMessage = LIST_OF_PROTECTED_ENTITY_ITEM_ATTACKS_MESSAGE.get();
    }

    /**
     * A block limit from blockLimits; "unlimited" (the fallback of a non-numeric entry) has no cap.
     */
    public static int parseLimit(String limit) {
        // Accepts what onLoad stores: 'unlimited' becomes Integer.MAX_VALUE, so any realistic
        // placed count stays below it, and '2' becomes 2. Any other text, or null, makes parseInt
        // throw NumberFormatException.
        return "unlimited".equals(limit) ? Integer.MAX_VALUE : Integer.parseInt(limit);
    }

    /**
     * Returns true when the configured dimension is 'all' in any case, or equals the current one
     * ignoring case. ('minecraft:the_nether', 'MINECRAFT:THE_NETHER') gives true and
     * ('minecraft:the_nether', 'minecraft:overworld') gives false. A null configured value throws
     * NullPointerException, while a null current value just yields false.
     */
    public static boolean isAllowedInDimension(String configuredDimension, String currentDimension) {
        return "all".equalsIgnoreCase(configuredDimension) || configuredDimension.equalsIgnoreCase(currentDimension);
    }

    /**
     * Supplies only the default for the messages list and is called during static initialization
     * while the builder is being filled. List.of returns an immutable list.
     */
    private static List<String> getMessages() {
        // Every entry except the first starts with a dotted tag: 'help.', 'desc.<name>.',
        // 'info.<n>.' or 'error.<n>.'. The text mixes '§' and '&' formatting-code prefixes, and
        // both are kept verbatim.
        return List.of(
                "§6Comandos disponíveis:",
                "help.&6/inl help &f- Mostra esta ajuda",
                "help.&6Comandos de blocos:",
                "help.&6/inl limitedBlocks &f- Blocos com limites de colocação",
                "help.&6/inl unplaceableBlocks &f- Blocos não colocáveis",
                "help.&6/inl unbreakableBlocks &f- Blocos não quebráveis",
                "help.&6/inl blockInteractions &f- Blocos com interações bloqueadas",
                "help.&6/inl protectedBlocks &f- Blocos protegidos contra ataques",
                "help.&6/inl protectedBlockItemAttacks &f- Ataques item-bloco bloqueados",
                "help.&6Comandos de itens:",
                "help.&6/inl unusableItems &f- Itens com uso bloqueado",
                "help.&6/inl unusableItemsInBlocks &f- Usos de itens em blocos bloqueados",
                "help.&6/inl unpickableItems &f- Itens que não podem ser pegos",
                "help.&6Comandos de entidades:",
                "help.&6/inl limitedEntityInteractions &f- Entidades com interações limitadas",
                "help.&6/inl itemEntityUses &f- Usos de itens em entidades bloqueados",
                "help.&6/inl protectedEntities &f- Entidades protegidas",
                "help.&6/inl protectedEntityItemAttacks &f- Ataques a entidades com itens bloqueados",
                "desc.limitedBlocks.&6 Lista de blocos com limites de colocação:",
                "desc.unplaceableBlocks.&6Lista de blocos que não podem ser colocados:",
                "desc.unbreakableBlocks.&6Lista de blocos que não podem ser quebrados:",
                "desc.blockInteractions.&6Lista de blocos com interações bloqueadas:",
                "desc.protectedBlocks.&6Lista de blocos protegidos contra ataques:",
                "desc.protectedBlockItemAttacks.&6Ataques item-bloco bloqueados:",
                "desc.unusableItems.&6Lista de itens com uso bloqueado:",
                "desc.unusableItemsInBlocks.&6Usos de itens em blocos bloqueados:",
                "desc.unpickableItems.&6Itens que não podem ser pegos:",
                "desc.limitedEntityInteractions.&6Entidades com interações limitadas:",
                "desc.itemEntityUses.&6Usos de itens em entidades bloqueados:",
                "desc.protectedEntities.&6Entidades protegidas:",
                "desc.protectedEntityItemAttacks.&6Ataques a entidades com itens bloqueados:",
                "desc.allDimensions.&6Todas as dimensões",
                "info.0.&fLimite: &r",
                "info.1.&cNão pode ser colocado&r",
                "info.2.&cNão pode ser quebrado&r",
                "info.3.&cInteração bloqueada&r",
                "info.4.&cProtegido contra ataques&r",
                "info.5.&fProteção&r",
                "info.6.&cUso bloqueado&r",
                "info.7.&cNão pode pegar&r",
                "info.8.&cInteração bloqueada&r",
                "info.9.&cUso bloqueado&r",
                "info.10.&cAtaque bloqueado&r",
                "error.1.&cErro ao processar entrada: &f",
                "error.2.&cTipo de configuração desconhecido: &f",
                "error.3.&cProtegido contra ataques&r"
        );
    }
}
