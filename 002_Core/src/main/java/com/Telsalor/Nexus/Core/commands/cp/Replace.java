/*
 * Handles the replace command. It checks that both corners are set, reads the "from" block, the
 * "to" block and an optional skipFrom flag, then hands a matching test to Set.fill. That way the
 * change is placed, counted and recorded for undo in one place.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

/**
 * Replaces every block of the "from" type in the selection with "to". With skipFrom true the
 * "from" blocks are skipped instead and every other block is replaced. Undoable like Set.
 */
public class Replace {
    public static int replace(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return 0;
        String playerName = player.getName().getString();
        BlockPos pos1 = CopyPaste.playerPos1.get(playerName);
        BlockPos pos2 = CopyPaste.playerPos2.get(playerName);
        if (pos1 == null || pos2 == null) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError: You need to set both pos1 and pos2 first!"));
            return 0;
        }
        // Only the block of "from" is kept, so any state of that block matches, whatever its
        // properties.
        Block from = BlockStateArgument.getBlock(context, "from").getState().getBlock();
        BlockInput to = BlockStateArgument.getBlock(context, "to");
        boolean skipFrom;
        try {
            skipFrom = BoolArgumentType.getBool(context, "skipFrom");
        } catch (IllegalArgumentException e) {
            // The shorter command form has no skipFrom argument.
            skipFrom = false;
        }
        // A final copy, so the lambda can capture it.
        boolean skip = skipFrom;
        // With skip false the test passes only "from" blocks. With skip true it passes every block
        // except them. Example: replacing stone with skipFrom true changes dirt but leaves stone
        // alone.
        int changed = Set.fill(player, context.getSource().getLevel(), pos1, pos2, state -> state.is(from) != skip, to);
        player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aReplaced §e" + changed + " §ablocks with §e"
                + BuiltInRegistries.BLOCK.getKey(to.getState().getBlock())));
        return 1;
    }
}
