/*
 * Cancels a server player's left-click on a block when the main-hand item and that block are
 * listed together in ModConfigs.protectedBlockItemAttacks and the stored dimension value passes
 * isAllowedInDimension. The player gets the configured message with {item} and {block} filled in
 * and the protected_block_item_attack advancement. When ignoreOps is set, operators are exempt.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class BlockAttackWithItemPrevent {

    public static void onAttackBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (ModConfigs.ignoreOps && player.permissions().hasPermission((Permissions.COMMANDS_GAMEMASTER))) {
            return;
        }

        // Only the main hand is read; an item held in the off hand is never matched.
        ItemStack itemStack = player.getMainHandItem();
        String itemId = GetID.getItemId(itemStack);

        BlockState blockState = event.getLevel().getBlockState(event.getPos());
        Block blockEvent = blockState.getBlock();
        String syntax = GetID.getBlockID(blockEvent);
        String dimension = player.level().dimension().identifier().toString();

        if (itemId != null && syntax != null) {
            // Keys join the item id and block id with a pipe, for example
            // minecraft:diamond_pickaxe|minecraft:obsidian, so a rule covers one item on one
            // block.
            String combinedSyntax = itemId + "|" + syntax;

            if (ModConfigs.protectedBlockItemAttacks.containsKey(combinedSyntax)) {
                String whiteList = ModConfigs.protectedBlockItemAttacks.get(combinedSyntax);

                if (ModConfigs.isAllowedInDimension(whiteList, dimension)) {
                    String message = ModConfigs.protectedBlockItemAttacksMessage.replace("{item}", GetName.getItemName(itemId))
                            .replace("{block}", GetName.getBlockName(syntax));

                    Messages.sendPlayerChatMessage(player, Component.literal(message));
                    ModAdvancements.award(player, "protected_block_item_attack");
                    event.setCanceled(true);
                }
            }
        }
    }
}
