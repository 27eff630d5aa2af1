/*
 * Cancels a server player's right-click on a block when the pair of held item and clicked block
 * type is listed in the item-on-block config for the current dimension. The item is the stack the
 * event reports for the click, and the block is read from the state at the clicked position.
 * Operators skip it while ignoreOps is set. A denial sends a message naming the item and the
 * block, grants an advancement and cancels with a FAIL result.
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
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ItemUseOnBlockPrevent {
    public static void onItemUseOnBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (ModConfigs.ignoreOps && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return;
        }

        ItemStack holdingItem = event.getItemStack();
        String itemId = GetID.getItemId(holdingItem);

        Block block = event.getLevel().getBlockState(event.getPos()).getBlock();
        String blockId = GetID.getBlockID(block);
        String dimension = player.level().dimension().identifier().toString();

        // Both ids must resolve before a key is built. A null from either lookup lets the click
        // through.
        if (itemId != null && blockId != null) {
            // Keys have the form itemId|blockId; for example, minecraft:flint_and_steel on
            // minecraft:tnt gives minecraft:flint_and_steel|minecraft:tnt.
            String itemBlockKey = itemId + "|" + blockId;

            if (ModConfigs.useItemInBlockPrevention.containsKey(itemBlockKey)) {
                String requiredDimension = ModConfigs.useItemInBlockPrevention.get(itemBlockKey);

                if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)) {
                    String message = ModConfigs.useItemInBlockPreventionMessage
                    .replace("{item}", GetName.getItemName(itemId))
                    .replace("{block}", GetName.getBlockName(blockId));
                    Messages.sendPlayerChatMessage(player, Component.literal(message));
                    ModAdvancements.award(player, "item_on_block_denied");

                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.FAIL);
                }
            }
        }
    }
}
