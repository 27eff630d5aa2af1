/*
 * Stops players from right-clicking blocks whose block entity carries an owner name in its
 * persistent data, when the clicker is someone else and the block type is listed in the owner-only
 * config for the current dimension. The handler returns early for non-server players, for
 * operators while ignoreOps is set, for blocks without a block entity, for blocks without the
 * owner tag, and for the owner. A denial sends the configured message with the block name and
 * owner name filled in, grants an advancement, cancels the event with a FAIL result and closes the
 * player's open menu.
 */
package com.Telsalor.Nexus.Limits.preventions;

import com.Telsalor.Nexus.Limits.config.ModConfigs;
import com.Telsalor.Nexus.Limits.utils.GetID;
import com.Telsalor.Nexus.Limits.utils.GetName;
import com.Telsalor.Nexus.Limits.utils.Messages;
import com.Telsalor.Nexus.Limits.utils.ModAdvancements;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class BlockOwnerInteractionPrevent {
    /**
     * Key in the block entity's persistent data that holds the owner's player name. Blocks without
     * this key are never restricted by this handler.
     */
    private static final String PLACER_OWNER_NICK_TAG = "infinity_owner_nick";

    public static void onPlayerInteractBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (ModConfigs.ignoreOps && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return;
        }

        BlockEntity be = event.getLevel().getBlockEntity(event.getPos());
        if (be == null) {
            return;
        }

        CompoundTag data = be.getPersistentData();
        if (!data.contains(PLACER_OWNER_NICK_TAG)) {
            return;
        }

        // The stored name is compared exactly, and case-sensitively, with the player's current
        // name string, so only a player whose name equals the stored one passes.
        if (data.getStringOr(PLACER_OWNER_NICK_TAG, "").equals(player.getName().getString())) {
            return;
        }

        Block block = event.getLevel().getBlockState(event.getPos()).getBlock();
        String blockId = GetID.getBlockID(block);
        String dimension = player.level().dimension().identifier().toString();

        if (blockId != null && ModConfigs.blockOwnerOnlyAccess.containsKey(blockId)) {
            String requiredDimension = ModConfigs.blockOwnerOnlyAccess.get(blockId);

            if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)) {
                String message = ModConfigs.blockOwnerOnlyAccessMessage
                        .replace("{block}", GetName.getBlockName(blockId))
                        .replace("{owner}", data.getStringOr(PLACER_OWNER_NICK_TAG, ""));

                Messages.sendPlayerChatMessage(player, Component.literal(message));
                ModAdvancements.award(player, "block_owner_denied");

                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
                player.closeContainer();
            }
        }
    }
}
