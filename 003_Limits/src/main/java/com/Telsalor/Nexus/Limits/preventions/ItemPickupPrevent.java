/*
 * Keeps listed items away from players in two ways: it refuses pickup of dropped item entities,
 * and it zeroes matching stacks reported by a player's container event. Both paths use the same
 * listedUnpickableItems map, dimension check, message and advancement. Both skip non-server
 * players, and skip operators while ignoreOps is set.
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
import net.minecraft.util.TriState;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

public class ItemPickupPrevent {
    /**
     * Runs when a player touches a dropped item, before the item is collected.
     */
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        Player player = event.getPlayer();

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        if (ModConfigs.ignoreOps && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return;
        }

        ItemStack itemStack = event.getItemEntity().getItem();
        String itemId = GetID.getItemId(itemStack);
        String dimension = player.level().dimension().identifier().toString();

        if (itemId != null && ModConfigs.listedUnpickableItems.containsKey(itemId)) {
            String requiredDimension = ModConfigs.listedUnpickableItems.get(itemId);

            if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)) {
                String message = ModConfigs.listedUnpickableItemsMessage.replace("{item}", GetName.getItemName(itemId));
                Messages.sendPlayerChatMessage(player, Component.literal(message));
                ModAdvancements.award(serverPlayer, "item_pickup_denied");

                // The dropped entity's stack is replaced with an empty one, so the item is
                // destroyed rather than left on the ground. Pickup is also refused outright.
                event.getItemEntity().setItem(ItemStack.EMPTY);
                event.setCanPickup(TriState.FALSE);
            }
        }
    }

    /**
     * Walks every stack that the event's container menu reports and applies the same listed-item
     * rule to each one. The dimension is recomputed for every stack.
     */
    public static void onItemPickupFromBlock(PlayerContainerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (ModConfigs.ignoreOps && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return;
        }

        event.getContainer().getItems().forEach(itemStack -> {
            String itemId = GetID.getItemId(itemStack);
            String dimension = player.level().dimension().identifier().toString();

            if (itemId != null && ModConfigs.listedUnpickableItems.containsKey(itemId)) {
                String requiredDimension = ModConfigs.listedUnpickableItems.get(itemId);

                if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)) {
                    // The message and advancement are issued only for stacks that still hold
                    // items. A listed stack already at count 0 is zeroed again silently, so the
                    // player is not messaged for it again.
                    if (itemStack.getCount() > 0) {
                        String message = ModConfigs.listedUnpickableItemsMessage.replace("{item}", GetName.getItemName(itemId));
                        Messages.sendPlayerChatMessage(player, Component.literal(message));
                        ModAdvancements.award(player, "item_pickup_denied");
                    }

                    itemStack.setCount(0);
                }
            }
        });
    }
}
