/*
 * Cancels the breaking of any block listed in ModConfigs.breakBlockPrevention when its dimension
 * value passes isAllowedInDimension for the breaker's dimension. A server player is also told why
 * and awarded block_break_denied.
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
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public class BlockBreakPrevent {

    public static void onBlockBreak(BreakBlockEvent event) {
        //Obter o bloco que foi quebrado
        Block block = event.getState().getBlock();

        //Obter o ID do bloco
        String syntax = GetID.getBlockID(block);
        // Unlike the click checks, there is no operator exemption here, and the cancel does not
        // depend on the breaker being a ServerPlayer.
        if (ModConfigs.breakBlockPrevention.containsKey(syntax)) {
            String dimension = event.getPlayer().level().dimension().identifier().toString();
            String whiteList = ModConfigs.breakBlockPrevention.get(syntax);

            if (ModConfigs.isAllowedInDimension(whiteList, dimension)) {
                // Se o jogador estiver no servidor, avisar
                if (event.getPlayer() instanceof ServerPlayer player) {
                    // {block} is replaced with the display name looked up from the block id.
                    String message = ModConfigs.breakBlockPreventionMessage.replace("{block}", GetName.getBlockName(syntax));
                    Messages.sendPlayerChatMessage(player, Component.literal(message));
                    ModAdvancements.award(player, "block_break_denied");
                }
                // Cancelar o evento
                event.setCanceled(true);
            }
        }
    }
}
