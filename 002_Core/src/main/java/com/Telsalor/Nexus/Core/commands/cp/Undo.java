/*
 * Reverts a player's most recent paste, set or replace by writing back each block state and
 * block-entity tag recorded in the top PasteHistory on their deque. Blocks are written into the
 * command source's level at undo time. Positions outside that level's height are skipped.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.mojang.brigadier.context.CommandContext;

import java.util.Deque;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

public class Undo {
    public static int undo(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null)
            return 0;
        String playerName = player.getName().getString();
        Deque<PasteHistory> history = CopyPaste.playerHistory.get(playerName);
        // A player who never edited has no deque at all, which counts as nothing to undo.
        if (history == null || history.isEmpty()) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cNothing to undo!"));
            return 0;
        }

        ServerLevel world = context.getSource().getLevel();
        // Takes the most recent edit, since Paste, Set and Replace push onto the front of the same
        // deque. It is removed even if some positions are skipped below.
        PasteHistory lastPaste = history.pop();

        for (Map.Entry<BlockPos, BlockState> entry : lastPaste.replacedBlocks.entrySet()) {
            BlockPos pos = entry.getKey();
            // Skipped positions still count toward the restored total reported below.
            if (pos.getY() >= world.getMinY() && pos.getY() <= world.getMaxY()) {
                // The state is set first so that the restored block entity exists when its saved
                // tag is loaded; loading problems are discarded.
                world.setBlock(pos, entry.getValue(), 3);
                CompoundTag blockEntityTag = lastPaste.replacedBlockEntities.get(pos);
                if (blockEntityTag != null) {
                    BlockEntity blockEntity = world.getBlockEntity(pos);
                    // If the restored state has no block entity, the saved tag is ignored.
                    if (blockEntity != null) {
                        blockEntity.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING, world.registryAccess(), blockEntityTag));
                        blockEntity.setChanged();
                    }
                }
            }
        }

        player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aUndo successful! Restored §e"
                + lastPaste.replacedBlocks.size() + " §ablocks"));
        return 1;
    }
}
