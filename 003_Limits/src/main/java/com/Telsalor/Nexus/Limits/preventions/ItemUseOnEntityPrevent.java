/*
 * Checks whether the held item and the target entity type form a key in the item-on-entity config.
 * When the config helper accepts the player's dimension for that entry, it messages the player,
 * grants an advancement and cancels the interaction with a FAIL result. The caller passes the
 * target separately from the event, so one method serves any cancellable player-interaction event
 * type. Non-server players are skipped, and so are operators while ignoreOps is set.
 */
package com.Telsalor.Nexus.Limits.preventions;

import com.Telsalor.Nexus.Limits.config.ModConfigs;
import com.Telsalor.Nexus.Limits.utils.GetID;
import com.Telsalor.Nexus.Limits.utils.GetName;
import com.Telsalor.Nexus.Limits.utils.Messages;
import com.Telsalor.Nexus.Limits.utils.ModAdvancements;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Blocks using a specific held item on a specific entity type, through the entity-specific
 * interaction event and the plain one that follows it.
 */
public class ItemUseOnEntityPrevent {
    /**
     * The intersection bound guarantees that both the player-interaction accessors and setCanceled
     * exist on whatever event type is passed in.
     */
    public static <E extends PlayerInteractEvent & ICancellableEvent> void onItemUseOnEntity(E event, Entity target) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (ModConfigs.ignoreOps && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return;
        }

        ItemStack holdingItem = event.getItemStack();
        String itemId = GetID.getItemId(holdingItem);

        String entityId = GetID.getEntityId(target);
        String dimension = player.level().dimension().identifier().toString();

        // A null from either id lookup means no key is built and nothing is cancelled.
        if (itemId != null && entityId != null) {
            // Keys join the two ids with a bar; for example, minecraft:shears and minecraft:sheep
            // give minecraft:shears|minecraft:sheep.
            String itemEntityKey = itemId + "|" + entityId;

            if (ModConfigs.itemUseInEntityPrevent.containsKey(itemEntityKey)) {
                String requiredDimension = ModConfigs.itemUseInEntityPrevent.get(itemEntityKey);

                if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)) {
                    String message = ModConfigs.itemUseInEntityPreventMessage
                            .replace("{item}", GetName.getItemName(itemId))
                            .replace("{entity}", GetName.getEntityName(target));
                    Messages.sendPlayerChatMessage(player, Component.literal(message));
                    ModAdvancements.award(player, "item_on_entity_denied");

                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.FAIL);
                }
            }
        }

    }
}
