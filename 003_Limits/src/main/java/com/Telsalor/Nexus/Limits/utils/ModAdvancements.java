/*
 * Grants this mod's advancements to server players by looking each one up under the
 * "infinity_nexus_limits" namespace and completing its criterion. The config flag and a missing
 * player, server or advancement all make awarding a silent no-op. When one of the fifteen
 * restriction advancements is granted, checkCompletionist checks them all and, if each is done,
 * feeds NOTHING_GETS_THROUGH back through award.
 */
package com.Telsalor.Nexus.Limits.utils;

import com.Telsalor.Nexus.Limits.config.ModConfigs;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ModAdvancements {
    /**
     * These values are advancement paths that award joins with the mod namespace, so each must
     * match an advancement the server has loaded.
     */
    public static final String ROOT = "root";
    public static final String BLOCK_PLACEMENT_DENIED = "block_placement_denied";
    public static final String BLOCK_BREAK_DENIED = "block_break_denied";
    public static final String BLOCK_LIMIT_REACHED = "block_limit_reached";
    public static final String BLOCK_LIMIT_MAXED = "block_limit_maxed";
    public static final String BLOCK_INTERACTION_DENIED = "block_interaction_denied";
    public static final String BLOCK_OWNER_DENIED = "block_owner_denied";
    public static final String PROTECTED_BLOCK_ATTACK = "protected_block_attack";
    public static final String PROTECTED_BLOCK_ITEM_ATTACK = "protected_block_item_attack";
    public static final String ITEM_USE_DENIED = "item_use_denied";
    public static final String ITEM_ON_BLOCK_DENIED = "item_on_block_denied";
    public static final String ITEM_PICKUP_DENIED = "item_pickup_denied";
    public static final String PROTECTED_ENTITY_ATTACK = "protected_entity_attack";
    public static final String PROTECTED_ENTITY_ITEM_ATTACK = "protected_entity_item_attack";
    public static final String ENTITY_INTERACTION_DENIED = "entity_interaction_denied";
    public static final String ITEM_ON_ENTITY_DENIED = "item_on_entity_denied";
    public static final String LIMIT_MANAGER = "limit_manager";
    public static final String EXTRA_LIMIT = "extra_limit";
    public static final String HELP = "help";
    public static final String NOTHING_GETS_THROUGH = "nothing_gets_through";

    /**
     * The criterion name awarded on every advancement, so each advancement this class grants needs
     * a criterion called "code".
     */
    private static final String CRITERION = "code";
    /**
     * Only these entries count toward the completionist advancement; adding one here makes it
     * required for NOTHING_GETS_THROUGH.
     */
    private static final List<String> RESTRICTIONS = List.of(
            BLOCK_PLACEMENT_DENIED,
            BLOCK_BREAK_DENIED,
            BLOCK_LIMIT_REACHED,
            BLOCK_LIMIT_MAXED,
            BLOCK_INTERACTION_DENIED,
            BLOCK_OWNER_DENIED,
            PROTECTED_BLOCK_ATTACK,
            PROTECTED_BLOCK_ITEM_ATTACK,
            ITEM_USE_DENIED,
            ITEM_ON_BLOCK_DENIED,
            ITEM_PICKUP_DENIED,
            PROTECTED_ENTITY_ATTACK,
            PROTECTED_ENTITY_ITEM_ATTACK,
            ENTITY_INTERACTION_DENIED,
            ITEM_ON_ENTITY_DENIED
    );

    private ModAdvancements() {
    }

    public static void award(ServerPlayer player, String advancement) {
        if (player == null || !ModConfigs.enableAdvancements) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        // An unknown path yields null and the call returns without error.
        AdvancementHolder holder = server.getAdvancements().get(Identifier.fromNamespaceAndPath("infinity_nexus_limits", advancement));
        if (holder == null) {
            return;
        }
        boolean granted = player.getAdvancements().award(holder, CRITERION);
        // A false result skips the completionist scan, so repeat triggers of an already granted
        // advancement do not rescan.
        if (!granted) {
            return;
        }
        // NOTHING_GETS_THROUGH is not in this list, so awarding it from checkCompletionist does
        // not recurse further.
        if (RESTRICTIONS.contains(advancement)) {
            checkCompletionist(player);
        }
    }

    // Awards NOTHING_GETS_THROUGH once every restriction advancement is done.
    private static void checkCompletionist(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        for (String restriction : RESTRICTIONS) {
            AdvancementHolder holder = server.getAdvancements().get(Identifier.fromNamespaceAndPath("infinity_nexus_limits", restriction));
            // A restriction missing from the server blocks the completionist advancement
            // permanently, just like an unfinished one.
            if (holder == null || !player.getAdvancements().getOrStartProgress(holder).isDone()) {
                return;
            }
        }
        award(player, NOTHING_GETS_THROUGH);
    }
}
