/*
 * Cancels a server player's right-click use of a held item whose id is listed in the item-use
 * config, when the config helper accepts the player's dimension for that entry. Operators bypass
 * it while ignoreOps is set. The item is the stack the event reports for the click. A denial
 * messages the player with the item name, grants an advancement and cancels with a FAIL result.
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
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ItemUsePrevent {
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (ModConfigs.ignoreOps && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return;
        }

        ItemStack itemStack = event.getItemStack();
        String itemId = GetID.getItemId(itemStack);
        String dimension = player.level().dimension().identifier().toString();

        // A null id, or an item that is not listed, leaves the use untouched.
        if (itemId != null && ModConfigs.useItemPrevention.containsKey(itemId)) {
            String requiredDimension = ModConfigs.useItemPrevention.get(itemId);

            if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)) {
                String message = ModConfigs.useItemPreventionMessage.replace("{item}", GetName.getItemName(itemId));
                Messages.sendPlayerChatMessage(player, Component.literal(message));
                ModAdvancements.award(player, "item_use_denied");

                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            }
        }
    }
}
