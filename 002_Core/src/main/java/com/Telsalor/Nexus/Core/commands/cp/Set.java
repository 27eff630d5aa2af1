/*
 * Handles the set command and holds the shared fill routine that Replace also calls. fill walks
 * every position of the box between the two corners. For each block that passes the test, it
 * records the old state and any block entity before placing the new block. It then pushes that
 * record as one entry on the player's undo stack.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fills the whole selection with one block at once and pushes what it overwrote onto the undo
 * history, as Paste does.
 */
public class Set {
    public static int set(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        // Only players have a selection, so a source without a player gets 0.
        if (player == null) return 0;
        String playerName = player.getName().getString();
        BlockPos pos1 = CopyPaste.playerPos1.get(playerName);
        BlockPos pos2 = CopyPaste.playerPos2.get(playerName);
        if (pos1 == null || pos2 == null) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError: You need to set both pos1 and pos2 first!"));
            return 0;
        }
        BlockInput block = BlockStateArgument.getBlock(context, "block");
        // The test accepts every state, so every block of the box is overwritten and counted.
        int changed = fill(player, context.getSource().getLevel(), pos1, pos2, state -> true, block);
        player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aSet §e" + changed + " §ablocks to §e"
                + BuiltInRegistries.BLOCK.getKey(block.getState().getBlock())));
        return 1;
    }

    /**
     * Places the block at every position of the box whose current state passes the test, records
     * the old state and block entity of each for undo, and returns how many were placed.
     */
    static int fill(ServerPlayer player, ServerLevel world, BlockPos pos1, BlockPos pos2,
                    Predicate<BlockState> test, BlockInput block) {
        Map<BlockPos, BlockState> replacedBlocks = new HashMap<>();
        Map<BlockPos, CompoundTag> replacedBlockEntities = new HashMap<>();
        // betweenClosed includes both corners on each axis, e.g. (0,0,0) to (1,1,1) is 8
        // positions. The corners may be given in either order.
        for (BlockPos pos : BlockPos.betweenClosed(pos1, pos2)) {
            BlockState old = world.getBlockState(pos);
            if (!test.test(old)) continue;
            // betweenClosed hands out one mutable position that it reuses, so a copy is needed
            // before it becomes a map key. Otherwise every key would end up as the same moving
            // position.
            pos = pos.immutable();
            replacedBlocks.put(pos, old);
            BlockEntity blockEntity = world.getBlockEntity(pos);
            if (blockEntity != null) {
                // Saved before the place call replaces the block, so undo can restore its
                // contents.
                replacedBlockEntities.put(pos, blockEntity.saveWithFullMetadata(world.registryAccess()));
            }
            // Flag 3 combines the block update and the send to clients, so neighbours react and
            // players see the change.
            block.place(world, pos, 3);
        }
        // push puts the entry on top of the player's stack, so the latest change is undone first.
        // An entry is pushed even when no block matched.
        CopyPaste.playerHistory.computeIfAbsent(player.getName().getString(), k -> new ArrayDeque<>())
                .push(new PasteHistory(replacedBlocks, replacedBlockEntities));
        return replacedBlocks.size();
    }
}
