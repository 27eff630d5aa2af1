/*
 * Blocks a server player from right-clicking a block listed in
 * ModConfigs.blockInteractionPrevention when the stored dimension value passes
 * isAllowedInDimension, unless ignoreOps exempts operators. On a match it messages the player,
 * awards block_interaction_denied, cancels the event with a FAIL result and closes whatever
 * container menu the player has open.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class BlockInteractionPrevent {

    public static void onPlayerInteractBlock(PlayerInteractEvent.RightClickBlock event){

        // Only ServerPlayer clicks are checked; the client's copy of the event returns here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Verifica se ignora operadores
        if (ModConfigs.ignoreOps && player.permissions().hasPermission((Permissions.COMMANDS_GAMEMASTER))) {
            return;
        }

        BlockState state = event.getLevel().getBlockState(event.getPos());
        Block blockEvent = state.getBlock();
        String syntax = GetID.getBlockID(blockEvent);
        String dimension = player.level().dimension().identifier().toString();

        // syntax is null-checked before the lookup, so a block without an id is never matched.
        if (syntax != null && ModConfigs.blockInteractionPrevention.containsKey(syntax)) {
            String whiteList = ModConfigs.blockInteractionPrevention.get(syntax);

            if (ModConfigs.isAllowedInDimension(whiteList, dimension)) {
                // Aviso
                String message = ModConfigs.blockInteractionPreventionMessage.replace("{block}", GetName.getBlockName(syntax));
                Messages.sendPlayerChatMessage(player, Component.literal(message));
                ModAdvancements.award(player, "block_interaction_denied");

                // Configurações principais de interação
                event.setCanceled(true);
                // A cancelled right-click hands this result back to the game, here FAIL instead of
                // the event's default.
                event.setCancellationResult(InteractionResult.FAIL);

                // Fechar o container se aberto
                player.closeContainer();
            }
        }
    }
}
