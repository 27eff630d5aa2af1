/*
 * Cancels block placement by any entity when the placed block's id is listed in the
 * placement-prevention config and the config helper accepts the current dimension for that entry.
 * Only a server player who is denied gets the chat message and advancement; other placing entities
 * are blocked silently. Unlike the interaction handlers, this one has no operator bypass.
 */
package com.Telsalor.Nexus.Limits.preventions;

import com.Telsalor.Nexus.Limits.config.ModConfigs;
import com.Telsalor.Nexus.Limits.utils.GetID;
import com.Telsalor.Nexus.Limits.utils.GetName;
import com.Telsalor.Nexus.Limits.utils.Messages;
import com.Telsalor.Nexus.Limits.utils.ModAdvancements;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockPlacePrevent {
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        Block block = event.getState().getBlock();
        String blockId = GetID.getBlockID(block);

        if (ModConfigs.placeBlockPrevention.containsKey(blockId)) {
            // The dimension comes from the event's level rather than from a player, because the
            // placing entity may not be a player.
            String dimension = event.getLevel().dimension().identifier().toString();
            String requiredDimension = ModConfigs.placeBlockPrevention.get(blockId);

            if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)) {
                if (event.getEntity() instanceof ServerPlayer player) {
                    String message = ModConfigs.placeBlockPreventionMessage.replace("{block}", GetName.getBlockName(blockId));
                    Messages.sendPlayerChatMessage(player, Component.literal(message));
                    ModAdvancements.award(player, "block_placement_denied");
                }

                event.setCanceled(true);
            }
        }
    }
}
