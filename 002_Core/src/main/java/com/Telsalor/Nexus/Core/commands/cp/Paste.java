/*
 * Runs a player's paste of their copied area as a chain of delayed server tasks, placing at most
 * one block per task. paste checks for a copied area and for no running paste, registers a
 * PasteTask under the player's name, and starts the chain. Each run advances the task by one entry
 * and schedules the next, until the iterator ends. On completion the overwritten states and
 * block-entity tags are pushed as a PasteHistory for undo.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

public class Paste {
    /**
     * Holds at most one running paste per player name; paste checks it as a lock, and it is
     * removed only when the chain finishes.
     */
    private static final Map<String, PasteTask> activePastes = new HashMap<>();

    public static int paste(CommandContext<CommandSourceStack> context, boolean includeAir, boolean includeBE, boolean includeFluids) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null)
            return 0;
        String playerName = player.getName().getString();
        if (activePastes.containsKey(playerName)) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError: You already have a paste in progress!"));
            return 0;
        }
        CopiedArea area = CopyPaste.playerSessions.get(playerName);
        if (area == null) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError: You haven't copied any area yet!"));
            return 0;
        }

        ServerLevel world = context.getSource().getLevel();
        BlockPos playerPos = player.blockPosition();
        // pasteOrigin is offset back by playerRelativePos in processNextBlock, so each block lands
        // at playerPos plus its rotated offset from the copy reference.
        BlockPos pasteOrigin = playerPos.subtract(area.playerRelativePos);

        PasteTask task = new PasteTask(player, world, area, pasteOrigin, includeAir, includeBE, includeFluids);
        // Registered before scheduling, because the scheduled run looks the task up by name and
        // does nothing if it is absent.
        activePastes.put(playerName, task);

        scheduleNextTick(player.getServer(), playerName);

        player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aStarting paste operation..."));
        return 1;
    }

    // Processes one block per scheduled task, re-scheduling itself until the iterator is exhausted.
    private static void scheduleNextTick(MinecraftServer server, String playerName) {
        // Stamped five ticks ahead of the current count. A missing task ends the chain silently,
        // and the entry is removed before the message, so the player can start a new paste right
        // away.
        server.tell(new TickTask(server.getTickCount() + 5, () -> {
            PasteTask task = activePastes.get(playerName);
            if (task != null) {
                if (!task.processNextBlock()) {
                    activePastes.remove(playerName);
                    task.sendCompletionMessage();
                } else {
                    scheduleNextTick(server, playerName);
                }
            }
        }));
    }

    private static class PasteTask {
        private final ServerPlayer player;
        private final ServerLevel world;
        private final CopiedArea area;
        private final BlockPos pasteOrigin;
        private final boolean includeAir;
        private final boolean includeBE;
        private final boolean includeFluids;
        /**
         * Walks area.blocks live across many ticks, so that map must not change while the paste
         * runs.
         */
        private final Iterator<Map.Entry<BlockPos, BlockState>> blockIterator;
        /**
         * Prior state and block-entity NBT of each overwritten position, handed to PasteHistory
         * only on completion.
         */
        private final Map<BlockPos, BlockState> replacedBlocks = new HashMap<>();
        private final Map<BlockPos, CompoundTag> replacedBlockEntities = new HashMap<>();
        private int airBlocks = 0;
        private int blockEntities = 0;
        private int fluidBlocks = 0;
        private int blocksPasted = 0;

        public PasteTask(ServerPlayer player, ServerLevel world, CopiedArea area, BlockPos pasteOrigin,
                         boolean includeAir, boolean includeBE, boolean includeFluids) {
            this.player = player;
            this.world = world;
            this.area = area;
            this.pasteOrigin = pasteOrigin;
            this.includeAir = includeAir;
            this.includeBE = includeBE;
            this.includeFluids = includeFluids;
            this.blockIterator = area.blocks.entrySet().iterator();
        }

        public boolean processNextBlock() {
            if (!blockIterator.hasNext())
                return false;

            Map.Entry<BlockPos, BlockState> entry = blockIterator.next();
            // Example: playerRelativePos (2,0,3) and key (5,1,3) give offset (3,1,0). At rotation
            // 90 that becomes (0,1,3), and with the player at (100,64,100) the block goes to
            // (100,65,103).
            BlockPos relativeToReference = entry.getKey().subtract(area.playerRelativePos);
            // area.rotation is read on every call, so a rotate issued mid-paste changes the
            // remaining blocks.
            BlockPos rotatedRelative = rotatePosition(relativeToReference, area.rotation);
            BlockPos absolutePos = pasteOrigin.offset(area.playerRelativePos).offset(rotatedRelative);

            // Positions outside the world's height are skipped uncounted; returning true still
            // costs one scheduled run.
            if (absolutePos.getY() < world.getMinY() || absolutePos.getY() > world.getMaxY())
                return true;

            BlockState stateToPaste = rotateBlockState(entry.getValue(), area.rotation);
            // The filters run in the order air, block entity, fluid, so a state that matches
            // several is counted only under the first.
            if (!includeAir && stateToPaste.isAir()) {
                airBlocks++;
                return true;
            }

            if (!includeBE && stateToPaste.hasBlockEntity()) {
                blockEntities++;
                return true;
            }

            // Counts as fluid either a liquid block or any state whose fluid state is a source.
            if (!includeFluids && (stateToPaste.getBlock() instanceof LiquidBlock || stateToPaste
                    .getFluidState().isSource())) {
                fluidBlocks++;
                return true;
            }

            // Captured before setBlock so undo can restore what was here, including its
            // block-entity data.
            replacedBlocks.put(absolutePos, world.getBlockState(absolutePos));
            BlockEntity blockEntity = world.getBlockEntity(absolutePos);
            if (blockEntity != null) {
                CompoundTag tag = blockEntity.saveWithFullMetadata(world.registryAccess());
                replacedBlockEntities.put(absolutePos, tag);
            }

            // Flag 3 sends a block update and syncs the change to clients. The new block entity
            // must exist before the saved tag can be loaded below.
            world.setBlock(absolutePos, stateToPaste, 3);
            // Keyed by the unrotated copied position, not absolutePos; loading problems are
            // discarded.
            CompoundTag blockEntityTag = area.blockEntities.get(entry.getKey());
            if (blockEntityTag != null) {
                BlockEntity newBlockEntity = world.getBlockEntity(absolutePos);
                if (newBlockEntity != null) {
                    newBlockEntity.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING, world.registryAccess(), blockEntityTag));
                    newBlockEntity.setChanged();
                }
            }

            blocksPasted++;
            return true;
        }

        public void sendCompletionMessage() {
            // Pushed to the front, so undo reverts the most recent edit first. The total shown
            // counts every entry in the area, skipped ones included.
            CopyPaste.playerHistory.computeIfAbsent(player.getName().getString(), k -> new ArrayDeque<>())
                    .push(new PasteHistory(replacedBlocks, replacedBlockEntities));
            player.sendSystemMessage(
                    Component.literal("§f[§bINC§f]: §aPaste completed! §e" + area.blocks.size() + " §ablocks processed: §f" + airBlocks
                            + " §aAir, §b" + fluidBlocks + " §aFluids, §5" + blockEntities + " §aBlockEntities"));
        }
    }

    /**
     * Rotate normalizes to 0, 90, 180 or 270; any other value leaves the state unchanged.
     */
    private static BlockState rotateBlockState(BlockState state, int rotation) {
        return switch (rotation) {
            case 90 -> state.rotate(Rotation.CLOCKWISE_90);
            case 180 -> state.rotate(Rotation.CLOCKWISE_180);
            case 270 -> state.rotate(Rotation.COUNTERCLOCKWISE_90);
            default -> state;
        };
    }

    /**
     * Turns the offset about the vertical axis and keeps Y. At 90, (x,z) becomes (-z,x), so (3,1)
     * becomes (-1,3).
     */
    private static BlockPos rotatePosition(BlockPos pos, int rotation) {
        return switch (rotation) {
            case 90 -> new BlockPos(-pos.getZ(), pos.getY(), pos.getX());
            case 180 -> new BlockPos(-pos.getX(), pos.getY(), -pos.getZ());
            case 270 -> new BlockPos(pos.getZ(), pos.getY(), -pos.getX());
            default -> pos;
        };
    }
}
