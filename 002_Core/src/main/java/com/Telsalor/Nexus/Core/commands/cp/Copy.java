/*
 * Snapshots every block in the player's selected box into a new clipboard entry. It reads both
 * corners from the shared maps and normalises them into a min/max box. It then visits each
 * position once and stores each state, plus any block-entity tag, under an offset from the minimum
 * corner. The air, block-entity and fluid flags are only recorded on the clipboard: every block is
 * captured regardless, and the chat summary counts each category.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Copy {
    public static int copy(CommandContext<CommandSourceStack> context, boolean includeAir,
                           boolean includeBE, boolean includeFluids) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return 0;
        String playerName = player.getName().getString();
        BlockPos pos1 = CopyPaste.playerPos1.get(playerName);
        BlockPos pos2 = CopyPaste.playerPos2.get(playerName);
        if (pos1 == null || pos2 == null) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError: You need to set both pos1 and pos2 first!"));
            return 0;
        }
        ServerLevel world = context.getSource().getLevel();
        BlockPos playerPos = player.blockPosition();
        // Corners may be given in either order; taking min and max per axis lets the loops count
        // upward. With x values 10 and 4, the loop covers 4 to 10, seven columns.
        int minX = Math.min(pos1.getX(), pos2.getX());
        int minY = Math.min(pos1.getY(), pos2.getY());
        int minZ = Math.min(pos1.getZ(), pos2.getZ());
        int maxX = Math.max(pos1.getX(), pos2.getX());
        int maxY = Math.max(pos1.getY(), pos2.getY());
        int maxZ = Math.max(pos1.getZ(), pos2.getZ());
        BlockPos min = new BlockPos(minX, minY, minZ);
        // Player offset from the minimum corner. A player at (10,64,5) with min (4,60,2) gives
        // (6,4,3), and the result goes negative on an axis where the player stands below the box.
        BlockPos playerRelativePos = playerPos.subtract(min);
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        Map<BlockPos, CompoundTag> blockEntitie = new HashMap<>();
        int airBlocks = 0;
        int blockEntities = 0;
        int fluidBlocks = 0;

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = world.getBlockState(pos);
                    if (state.isAir()) airBlocks++;
                    if (state.hasBlockEntity()) blockEntities++;
                    // A block counts as fluid when it is a LiquidBlock or its fluid state is a
                    // source, so a block holding a source fluid is also counted.
                    if (state.getBlock() instanceof LiquidBlock || state.getFluidState().isSource()) {
                        fluidBlocks++;
                    }
                    // Offsets run from 0 to size minus 1 on each axis: block (6,61,2) with min
                    // (4,60,2) becomes (2,1,0).
                    BlockPos relativePos = new BlockPos(
                        x - min.getX(),
                        y - min.getY(),
                        z - min.getZ()
                    );
                    blocks.put(relativePos, state);
                    BlockEntity blockEntity = world.getBlockEntity(pos);
                    if (blockEntity != null) {
                        // The full-metadata save keeps the block entity's id, which Export later
                        // carries into the schematic.
                        CompoundTag tag = blockEntity.saveWithFullMetadata(world.registryAccess());
                        blockEntitie.put(relativePos, tag);
                    }
                }
            }
        }

        // Overwrites any earlier clipboard for this player. isSchematic is false because the data
        // came straight from the world.
        CopyPaste.playerSessions.put(playerName, new CopiedArea(playerName, pos1, pos2, playerRelativePos, blocks, blockEntitie, includeAir, includeBE, includeFluids, false));
        // blocks.size() equals the box volume because every position is stored; a 7x3x2 box
        // reports 42. The three counters are independent, so one block can add to more than one.
        player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aArea copied successfully with §e" + blocks.size() + " §ablocks: §f" + airBlocks + " §aAir, §b" + fluidBlocks + " §aFluids, §5" + blockEntities + " §aBlockEntities"));
        return 1;
    }
}
