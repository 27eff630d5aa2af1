/*
 * Stops a server player from left-clicking a block listed in ModConfigs.unbreakableBlocks when the
 * stored dimension value passes ModConfigs.isAllowedInDimension for the player's current
 * dimension. A match sends the configured message with {block} replaced by the block's display
 * name, awards protected_block_attack and cancels the click. When ignoreOps is set, operators skip
 * the check.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class BlockAttackPrevent {

    public static void onAttackBlock(PlayerInteractEvent.LeftClickBlock event){

        // Only ServerPlayer clicks are checked, so messages and advancements always have a server
        // player to go to.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Verifica se ignora operadores
        if (ModConfigs.ignoreOps && player.permissions().hasPermission((Permissions.COMMANDS_GAMEMASTER))) {
            return;
        }

        BlockState state = event.getLevel().getBlockState(event.getPos());
        Block blockEvent = state.getBlock();
        String syntax = GetID.getBlockID(blockEvent);
        String dimension = player.level().dimension().identifier().toString();

        // Verifica se o bloco está nos blocos protegidos
        if (syntax != null && ModConfigs.unbreakableBlocks.containsKey(syntax)) {
            // The map value is the per-block dimension setting that decides, together with the
            // player's dimension, whether the protection applies.
            String whiteList = ModConfigs.unbreakableBlocks.get(syntax);

            if (ModConfigs.isAllowedInDimension(whiteList, dimension)) {
                String message = ModConfigs.unbreakableBlocksMessage.replace("{block}", GetName.getBlockName(syntax));
                Messages.sendPlayerChatMessage(player, Component.literal(message));
                ModAdvancements.award(player, "protected_block_attack");
                event.setCanceled(true);
            }
        }
    }
}
