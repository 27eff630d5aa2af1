/*
 * Removes placed structures and clears or flattens areas on the server. destroyStructure checks
 * the player against the tracker, with an operator fallback. It then finds the blueprint, server
 * copy first and client copy second, and uses an integrity check to choose between breaking the
 * blocks with drops or silently setting them to air. It untracks the structure and destroys every
 * block in one pass, sweeping new item drops to the player. clearArea validates the request and
 * queues a ClearTask holding every position in the box in CLEAR_QUEUE. Work only happens when tick
 * is called repeatedly: it spends a shared per-tick block budget across the queued tasks in order,
 * and purgePlayer can drop a player's pending tasks.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.ModMessages;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.AreaClearC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructureRemoveS2CPacket;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class StructureDestroyer {

    /**
     * Reads Config on every call rather than caching the value, so tick always uses the budget
     * Config holds at that moment.
     */
    private static int getBlocksPerTick() {
        return Config.blocks_per_tick;
    }

    /**
     * FIFO of pending area tasks shared by clearArea, tick and purgePlayer. ArrayDeque is not
     * thread-safe, so every access in this class synchronizes on the queue itself. Tasks nearer
     * the head take their share of the tick budget first.
     */
    private static final Queue<ClearTask> CLEAR_QUEUE = new ArrayDeque<>();
    
    /**
     * Destroys a placed structure and sends any resulting drops to the player.
     * 
     * @param player The player destroying the structure
     * @param placed The placed structure to destroy
     */
    public static void destroyStructure(ServerPlayer player, PlacedStructure placed) {
        // Spectators are ignored silently, with no log and no message.
        if (player.isSpectator()) return;
        
        if (placed == null || placed.id() == null) {
            return;
        }

        // ── STRICT TRACKER ENFORCEMENT ──
        String denyReason = ServerPlacedTracker.canDestroy(player, placed);
        // A null reason means the tracker allows the destroy. Otherwise only an operator passing
        // every bounds, interaction and distance test may proceed. The distance test compares
        // squared distances: 64 * 64 = 4096, so a player 70 blocks away (4900) is refused.
        if (denyReason != null) {
            // Operator fallback: OPs may destroy an untracked structure that is
            // in bounds, interactable and within 64 blocks.
            boolean isOpBootstrap = placed.startPos() != null
                    && player.level().isInWorldBounds(placed.startPos())
                    && player.level().getWorldBorder().isWithinBounds(placed.startPos())
                    && player.level().mayInteract(player, placed.startPos())
                    && player.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(placed.startPos())) <= 64 * 64
                    && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
            if (!isOpBootstrap) {
                SatisfactoryBuildTool.LOGGER.warn("Rejected destroyStructure from {}: {}",
                        player.getName().getString(), denyReason);
                return;
            }
            SatisfactoryBuildTool.LOGGER.warn("Allowing untracked destroy for OP {} (fallback): {}",
                    player.getName().getString(), denyReason);
        }

        SatisfactoryBuildTool.LOGGER.info("Attempting to destroy structure: {} at position {} with rotation {}", 
            placed.structureName(), placed.startPos(), placed.rotation());
        
        // Get structure data
        StructureLoader.StructureData structureData = StructureLoader.getServerStructure(placed.structureName());
        // Captured before the client lookup below, because structureData is reassigned and would
        // no longer show where the data came from.
        boolean isServerStructure = (structureData != null);
        if (structureData == null) {
            structureData = StructureLoader.getClientStructure(placed.structureName());
        }

        ServerLevel level = player.level();

        if (structureData == null) {
            SatisfactoryBuildTool.LOGGER.info("Structure data not found, creating minimal structure data for destruction");
            structureData = new StructureLoader.StructureData(
                    placed.structureName(), "Unknown", "Structure blueprint no longer available",
                    "unknown", "Unknown > Unknown", "", 0, "", 0, true,
                    new java.util.ArrayList<>(), new java.util.ArrayList<>()
            );
        } else {
            // Validate structure integrity
            boolean isClientStructure = StructureLoader.getClientStructure(placed.structureName()) != null && !isServerStructure;
            // Integrity decides the destroy mode: an intact structure is broken with drops, while
            // one whose blocks were altered is set to air with no drops.
            boolean intact = validateIntegrity(level, placed, structureData);
            SatisfactoryBuildTool.LOGGER.info("Structure integrity validation result: {}, original onlyItems: {}, isClientStructure: {}", intact, structureData.isOnlyItems(), isClientStructure);

            // StructureData is rebuilt rather than changed in place, copying every field except
            // onlyItems, which carries the chosen mode into refundAndDestroy. A structure found
            // only in the client source always drops, whatever its integrity.
            boolean onlyItems = intact;
            if (isClientStructure) {
                // Force drops for client/local structures
                onlyItems = true;
                SatisfactoryBuildTool.LOGGER.info("Client/local structure detected, forcing destruction with drops");
            }

            // Create new StructureData with updated onlyItems
            structureData = new StructureLoader.StructureData(
                    structureData.getName(), structureData.getAuthor(), structureData.getDescription(),
                    structureData.getCategory(), structureData.getGuiPath(), structureData.getIconPath(),
                    structureData.getTier(), structureData.getSubtier(), structureData.getEnergyConsumption(),
                    onlyItems, structureData.getRequiredItems(), structureData.getPattern()
            );
            SatisfactoryBuildTool.LOGGER.info("Adjusted onlyItems based on integrity and structure source: {}", onlyItems);
        }
        
        // Send removal packet to the player to remove it from rendering
        ModMessages.sendToPlayer(new StructureRemoveS2CPacket(placed.id()), player);
        // Stop protecting its blocks; the tracker tells every player in the level to drop the box.
        ServerStructureTracker.get(level).removeStructure(level, placed.id());
        
        // Proceed with destruction
        SatisfactoryBuildTool.LOGGER.info("Sending structure removal packet and proceeding with destruction");
        // Runs after the removal packet and tracker removal, so the structure is no longer tracked
        // while its blocks are being broken.
        refundAndDestroy(player, level, placed, structureData);
    }
    
    /**
     * Validates structure integrity by checking if all blocks match their expected layout.
     */
    private static boolean validateIntegrity(ServerLevel level, PlacedStructure placed, StructureLoader.StructureData structure) {
        // Walks the same rotated grid as refundAndDestroy and stops at the first mismatch. Blank
        // cells, unparseable cells and indices beyond a ragged pattern are skipped. An empty
        // pattern, or one made only of skipped cells, therefore counts as intact.
        Direction facing = StructureGeometryHelper.getDirectionFromYaw(placed.rotation());
        BlockPos startPos = placed.startPos();
        
        int width = structure.getWidth();
        int height = structure.getHeight();
        int length = structure.getLength();
        
        // Check all blocks, skip empty definitions (" ")
        for (int y = 0; y < height; y++) {
            // The loop bounds come from the structure's dimensions, but layers, rows and cells can
            // be shorter than those bounds. Missing entries are skipped instead of throwing.
            if (y >= structure.getPattern().size()) continue;
            List<List<String>> layer = structure.getPattern().get(y);
            for (int z = 0; z < length; z++) {
                if (z >= layer.size()) continue;
                List<String> row = layer.get(z);
                for (int x = 0; x < width; x++) {
                    if (x >= row.size()) continue;
                    
                    String blockStr = row.get(x);
                    if (blockStr.equals(" ") || blockStr.isEmpty()) continue;
                    
                    BlockPos targetPos = StructureGeometryHelper.getRotatedBlockPos(startPos, x, y, z, width, length, facing);
                    BlockState worldState = level.getBlockState(targetPos);
                    
                    // Parse expected block
                    Block expectedBlock = parseBlockFromStructureString(blockStr);
                    // An unparseable cell cannot be compared, so it neither breaks integrity nor
                    // proves it.
                    if (expectedBlock == null) {
                        SatisfactoryBuildTool.LOGGER.warn("Could not parse block from structure string: {}", blockStr);
                        continue; // Skip blocks that can't be parsed
                    }
                    
                    // Check if the world block matches the block placement put there
                    // Note: only the block is compared, not the exact block state
                    if (worldState.getBlock() != expectedBlock
                            && !isPlacedSubstitute(worldState.getBlock(), blockStr, structure.isServerStructure())) {
                        // Only the Block is compared, so a rotated or otherwise differently stated
                        // block still matches. A configured colour or material substitute also
                        // matches.
                        SatisfactoryBuildTool.LOGGER.info("Structure integrity failed at pos {}: expected {}, got {}", 
                            targetPos, expectedBlock, worldState.getBlock());
                        return false; // Integrity broken - found wrong block
                    }
                }
            }
        }
        return true; // All blocks match expected layout
    }
    
    /**
     * Placement swaps, in server structures only, the template block for the tool's colour block
     * and the base material for the tool's material (a gray concrete material then takes the
     * colour too). The colour and material used are not recorded, so any of the configured
     * choices counts as placed.
     */
    private static boolean isPlacedSubstitute(Block worldBlock, String blockStr, boolean isServerStructure) {
        // Both sides go through SecurityChecks.stripBlockId before the ids are compared. For
        // example, a cell equal to the template block accepts any colour block, while a cell equal
        // to the base material accepts any material block or any colour block. If template and
        // base material are the same id, both candidate sets apply.
        if (!isServerStructure) return false;
        String cellId = SecurityChecks.stripBlockId(blockStr);
        java.util.List<String> candidates = new java.util.ArrayList<>();
        if (cellId.equals(SecurityChecks.stripBlockId(Config.template_block))) {
            candidates.addAll(Config.color_blocks);
        }
        if (cellId.equals(SecurityChecks.stripBlockId(Config.base_material))) {
            for (Config.MaterialEntry m : Config.material_blocks) candidates.add(m.blockId);
            candidates.addAll(Config.color_blocks);
        }
        for (String id : candidates) {
            // A candidate id that is not registered parses to null, which never equals a real
            // world block, so it simply fails to match.
            if (worldBlock == parseBlockFromStructureString(id)) return true;
        }
        return false;
    }

    /**
     * Returns null for an empty id, an unparseable identifier, an id absent from the block
     * registry, or any exception. Callers treat null as "skip this cell" or "no match".
     */
    private static Block parseBlockFromStructureString(String blockStr) {
        try {
            // Use shared utility for block ID stripping
            String blockId = SecurityChecks.stripBlockId(blockStr);
            
            if (blockId.isEmpty()) return null;
            
            Identifier resourceLocation = Identifier.tryParse(blockId);
            
            if (resourceLocation == null) return null;
            
            // Direct registry lookup
            if (!net.minecraft.core.registries.BuiltInRegistries.BLOCK.containsKey(resourceLocation)) return null;

            return net.minecraft.core.registries.BuiltInRegistries.BLOCK.getOptional(resourceLocation).orElse(null);
        } catch (Exception e) {
            // Parsing failed - return null
        }
        return null;
    }
    
    /**
     * Destroys the structure's blocks, either breaking them with drops or removing them without drops.
     */
    private static void refundAndDestroy(ServerPlayer player, ServerLevel level, PlacedStructure placed, StructureLoader.StructureData structure) {
        // Mirrors validateIntegrity's grid walk. In drop mode each block goes through the player's
        // game mode, as if the player had mined it. Otherwise it is set to air with flag 3, which
        // updates neighbours and notifies clients, and produces no drops.
        SatisfactoryBuildTool.LOGGER.info("Starting destroy for structure: {} with onlyItems: {}", 
            structure.getName(), structure.isOnlyItems());
        
        Direction facing = StructureGeometryHelper.getDirectionFromYaw(placed.rotation());
        int width = structure.getWidth();
        int length = structure.getLength();
        int height = structure.getHeight();
        
        BlockPos startPos = placed.startPos();
        // The mode comes from onlyItems as set in destroyStructure: true breaks with drops, false
        // removes silently.
        boolean breakBlocks = structure.isOnlyItems();

        // Snapshot existing world drops so we can sweep them to the player after breaking.
        java.util.Set<java.util.UUID> knownDrops = breakBlocks ? snapshotDrops(level, placed.minPos(), placed.maxPos()) : null;
        
        // Destroy all blocks at once (no delay)
        for (int y = 0; y < height; y++) {
            if (y >= structure.getPattern().size()) continue;
            
            List<List<String>> layer = structure.getPattern().get(y);
            
            for (int z = 0; z < length; z++) {
                if (z >= layer.size()) continue;
                List<String> row = layer.get(z);
                
                for (int x = 0; x < width; x++) {
                    if (x >= row.size()) continue;
                    
                    String blockStr = row.get(x);
                    if (blockStr.equals(" ") || blockStr.isEmpty()) continue;
                    
                    // Calculate rotated position
                    BlockPos targetPos = StructureGeometryHelper.getRotatedBlockPos(startPos, x, y, z, width, length, facing);
                    
                    // Destroy block if not already air
                    BlockState worldState = level.getBlockState(targetPos);
                    // Air cells are skipped, so cells already emptied by hand cost nothing and are
                    // not logged.
                    if (!worldState.isAir()) {
                        if (Config.verbose_logging) SatisfactoryBuildTool.LOGGER.info("Attempting to destroy block at {}: dropBlocks={}, block={}", 
                            targetPos, breakBlocks, worldState.getBlock().getName().getString());
                        
                        if (breakBlocks) {
                            // Simulate natural breaking - drops items
                            boolean success = player.gameMode.destroyBlock(targetPos);
                            if (Config.verbose_logging) SatisfactoryBuildTool.LOGGER.info("Block destroyed with gameMode: {} at {}", success, targetPos);
                        } else {
                            // Remove the block - no drops
                            boolean success = level.setBlock(targetPos, Blocks.AIR.defaultBlockState(), 3);
                            if (Config.verbose_logging) SatisfactoryBuildTool.LOGGER.info("Block set to air: {} at {}", success, targetPos);
                        }
                    }
                }
            }
        }

        // Sweep newly-spawned item drops and teleport all of them directly to the player.
        if (breakBlocks && knownDrops != null) {
            // Runs only after every block is processed, so all drops from this destroy are moved
            // in one sweep. Items that were already lying in the box are left where they are.
            moveNewDropsToPlayer(level, placed.minPos(), placed.maxPos(), knownDrops, player);
        }
        
        // Sent in both modes, including when no block was changed.
        player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.structure_destroyed")
            .withStyle(ChatFormatting.GREEN));
    }

    /**
     * Records the current set of item entities inside the structure's bounding box
     * so that we can recognize (and teleport) only the ones spawned by a destroy.
     */
    private static java.util.Set<java.util.UUID> snapshotDrops(ServerLevel level, BlockPos minPos, BlockPos maxPos) {
        // The box runs from the min corner to the max corner. expandTowards(1, 1, 1) grows only
        // the max side, so the box covers the full max block. For example, min (0,64,0) and max
        // (2,66,2) give x 0 to 3, y 64 to 67 and z 0 to 3. On failure it returns whatever was
        // collected, possibly nothing, and every item later seen in the box then counts as new.
        java.util.Set<java.util.UUID> known = new java.util.HashSet<>();
        try {
            net.minecraft.world.phys.Vec3 vStart = new net.minecraft.world.phys.Vec3(minPos.getX(), minPos.getY(), minPos.getZ());
            net.minecraft.world.phys.Vec3 vEnd = new net.minecraft.world.phys.Vec3(maxPos.getX(), maxPos.getY(), maxPos.getZ());
            net.minecraft.world.phys.AABB aabb = new net.minecraft.world.phys.AABB(vStart, vEnd).expandTowards(1.0, 1.0, 1.0);
            for (net.minecraft.world.entity.item.ItemEntity e : level.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, aabb)) {
                known.add(e.getUUID());
            }
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.debug("snapshotDrops failed: {}", e.toString());
        }
        return known;
    }

    /** Teleports newly-spawned item entities inside the structure's bounding box onto the player. */
    private static void moveNewDropsToPlayer(ServerLevel level, BlockPos minPos, BlockPos maxPos, java.util.Set<java.util.UUID> known, ServerPlayer player) {
        // Uses a box expanded by 2 on the max side, wider than the snapshot's 1, so drops that
        // land slightly past the structure are still caught. Each moved item is added to known, so
        // repeated sweeps, as ClearTask makes once per layer, never move the same item twice.
        try {
            net.minecraft.world.phys.Vec3 vStart = new net.minecraft.world.phys.Vec3(minPos.getX(), minPos.getY(), minPos.getZ());
            net.minecraft.world.phys.Vec3 vEnd = new net.minecraft.world.phys.Vec3(maxPos.getX(), maxPos.getY(), maxPos.getZ());
            net.minecraft.world.phys.AABB aabb = new net.minecraft.world.phys.AABB(vStart, vEnd).expandTowards(2.0, 2.0, 2.0);
            for (net.minecraft.world.entity.item.ItemEntity e : level.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, aabb)) {
                if (!known.contains(e.getUUID())) {
                    e.teleportTo(player.getX(), player.getY(), player.getZ());
                    // Clearing the pickup delay lets the player collect the items at once after
                    // they are teleported onto them.
                    e.setNoPickUpDelay();
                    known.add(e.getUUID());
                }
            }
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.debug("moveNewDropsToPlayer failed: {}", e.toString());
        }
    }
    
    /**
     * Clears or flattens an area by removing all blocks in the specified region.
     * For flatten, places the block held in the offhand at the bottom layer.
     * 
     * @param player The player performing the clear
     * @param minPos Minimum position of the area
     * @param maxPos Maximum position of the area
     * @param clearType The type of area operation (CLEAR or FLATTEN)
     */
    public static void clearArea(ServerPlayer player, BlockPos minPos, BlockPos maxPos, AreaClearC2SPacket.ClearType clearType) {
        // Spectators and null arguments return with no log and no message.
        if (player.isSpectator()) return;
        if (minPos == null || maxPos == null || clearType == null) {
            return;
        }

        // ── SECURITY VALIDATION via SecurityChecks ──
        String denyReason = SecurityChecks.checkClear(player, minPos, maxPos);
        // Any denial from SecurityChecks stops the request before a task is built or queued.
        if (denyReason != null) {
            SatisfactoryBuildTool.LOGGER.warn("Rejected clearArea from {}: {}", player.getName().getString(), denyReason);
            return;
        }

        // Determine substitute block from offhand (for FLATTEN mode)
        net.minecraft.world.level.block.Block substituteBlock = null;
        // Only a block item in the offhand is used. With an empty hand or a non-block item, the
        // substitute stays null and the bottom layer of a flatten is left untouched.
        if (clearType == AreaClearC2SPacket.ClearType.FLATTEN) {
            net.minecraft.world.item.ItemStack offhand = player.getOffhandItem();
            if (!offhand.isEmpty() && offhand.getItem() instanceof net.minecraft.world.item.BlockItem bi) {
                substituteBlock = bi.getBlock();
            }
        }

        ClearTask task = new ClearTask(player, player.level(), minPos, maxPos, clearType, substituteBlock);
        // Positions are collected now rather than on the first tick, so totalBlocks is known for
        // the message below. For example, a 3×3×3 box queues 27 positions, whether they hold air
        // or not.
        task.collectBlocks();
        synchronized (CLEAR_QUEUE) {
            CLEAR_QUEUE.offer(task);
        }
        
        String msgKey = "message.satisfactory_build_tool.clearing_area";
        player.sendOverlayMessage(Component.translatable(msgKey, task.totalBlocks)
                .withStyle(ChatFormatting.YELLOW));
    }

    /**
     * Shares one budget across tasks in queue order. For example, with a budget of 100, a first
     * task that handles 60 blocks leaves 40 for the next, and the loop stops once the budget is
     * used up.
     */
    public static void tick() {
        synchronized (CLEAR_QUEUE) {
            if (CLEAR_QUEUE.isEmpty()) return;
            
            int blocksProcessed = 0;
            java.util.Queue<ClearTask> completedTasks = new java.util.ArrayDeque<>();
            
            for (ClearTask task : CLEAR_QUEUE) {
                if (blocksProcessed >= getBlocksPerTick()) break;
                
                // The remaining budget is passed on, so a task never counts more than what is left
                // this tick.
                int processed = task.process(getBlocksPerTick() - blocksProcessed);
                blocksProcessed += processed;
                
                if (task.isCompleted()) {
                    completedTasks.offer(task);
                }
            }
            
            // Finished tasks are removed after iteration rather than inside it, which would break
            // the for-each over the deque.
            CLEAR_QUEUE.removeAll(completedTasks);
        }
    }

    /**
     * Holds one area's progress between ticks. It keeps the queue of positions still to visit,
     * ordered top layer first, and tracks the current layer so drops are swept each time a layer
     * is finished.
     */
    private static class ClearTask {
        private final ServerPlayer player;
        private final ServerLevel level;
        private final BlockPos minPos;
        private final BlockPos maxPos;
        private final AreaClearC2SPacket.ClearType clearType;
        private final net.minecraft.world.level.block.Block substituteBlock;
        private final java.util.Queue<BlockPos> blocksToProcess = new java.util.ArrayDeque<>();
        private int totalBlocks = 0;
        private int blocksCleared = 0;
        private boolean completed = false;
        private int currentLayerY;

        // Drop tracking to sweep newly spawned ItemEntities to the player
        private final java.util.Set<java.util.UUID> knownDrops = new java.util.HashSet<>();
        /**
         * The drop snapshot is taken on the first call to process, not at construction.
         */
        private boolean snapshotTaken = false;

        public ClearTask(ServerPlayer player, ServerLevel level, BlockPos minPos, BlockPos maxPos,
                         AreaClearC2SPacket.ClearType clearType,
                         net.minecraft.world.level.block.Block substituteBlock) {
            this.player = player;
            this.level = level;
            this.minPos = minPos;
            this.maxPos = maxPos;
            this.clearType = clearType;
            this.substituteBlock = substituteBlock;
            // Starting at the top layer means the first positions do not trigger a drop sweep.
            this.currentLayerY = maxPos.getY();
        }

        /**
         * Orders positions by y descending, then x ascending, then z ascending. totalBlocks counts
         * every position in the box, air included, so it can exceed the number of blocks actually
         * broken.
         */
        public void collectBlocks() {
            for (int y = maxPos.getY(); y >= minPos.getY(); y--) {
                for (int x = minPos.getX(); x <= maxPos.getX(); x++) {
                    for (int z = minPos.getZ(); z <= maxPos.getZ(); z++) {
                        blocksToProcess.offer(new BlockPos(x, y, z));
                        totalBlocks++;
                    }
                }
            }
        }

        /**
         * Two limits apply: processed counts only positions that did work, and scanned caps how
         * many positions are polled. For example, with maxBlocks 50 at most 1000 positions are
         * visited, which bounds time spent on mostly-air areas. Once the queue empties, a final
         * sweep runs and the task finishes. The return value lets tick reduce the shared budget.
         */
        public int process(int maxBlocks) {
            int processed = 0;
            int scanned = 0;
            int maxScanned = maxBlocks * 20;
            if (!snapshotTaken) {
                snapshotTaken = true;
                knownDrops.addAll(snapshotDrops(level, minPos, maxPos));
            }
            while (processed < maxBlocks && scanned < maxScanned && !blocksToProcess.isEmpty()) {
                BlockPos nextPos = blocksToProcess.peek();
                // Peeking before polling lets the previous layer's drops be swept before the first
                // block of the next layer is touched.
                if (nextPos.getY() != currentLayerY) {
                    moveNewDropsToPlayer(level, minPos, maxPos, knownDrops, player);
                    currentLayerY = nextPos.getY();
                }
                BlockPos targetPos = blocksToProcess.poll();
                scanned++;
                if (processBlock(targetPos)) {
                    blocksCleared++;
                    processed++;
                }
            }
            if (blocksToProcess.isEmpty()) {
                moveNewDropsToPlayer(level, minPos, maxPos, knownDrops, player);
                finish();
            }
            return processed;
        }

        /**
         * Returns true only for work that counts against the budget. In FLATTEN mode the bottom
         * layer is never broken: it gets the substitute if one exists and always counts.
         * Elsewhere, air returns false, as do blocks with a negative destroy speed, such as
         * unbreakable ones, which are left in place. Every other block is destroyed with drops,
         * with the player as breaker.
         */
        private boolean processBlock(BlockPos targetPos) {
            if (clearType == AreaClearC2SPacket.ClearType.FLATTEN
                    && targetPos.getY() == minPos.getY()) {
                if (substituteBlock != null) {
                    tryPlaceSubstitute(player, level, targetPos, substituteBlock);
                }
                return true;
            }

            net.minecraft.world.level.block.state.BlockState worldState = level.getBlockState(targetPos);
            if (worldState.isAir()) return false;

            if (worldState.getDestroySpeed(level, targetPos) >= 0.0f) {
                level.destroyBlock(targetPos, true, player);
                return true;
            }
            return false;
        }

        /**
         * Setting completed is what lets tick remove this task from the queue.
         */
        private void finish() {
            completed = true;
            String msgKey = clearType == AreaClearC2SPacket.ClearType.FLATTEN 
                ? "message.satisfactory_build_tool.area_flattened" 
                : "message.satisfactory_build_tool.area_cleared";
            player.sendOverlayMessage(Component.translatable(msgKey)
                .withStyle(ChatFormatting.BLUE));
        }

        public boolean isCompleted() { return completed; }
    }

    /**
     * Creative mode (instabuild) skips the inventory. The inventory check comes first, so an
     * occupied block is never broken when nothing could replace it. An unbreakable occupant is
     * left alone. Otherwise the occupant is broken with drops, one block is consumed, and the
     * substitute is placed with flag 3.
     */
    private static void tryPlaceSubstitute(ServerPlayer player, ServerLevel level, BlockPos pos, net.minecraft.world.level.block.Block substituteBlock) {
        if (substituteBlock == null) return;
        if (!player.getAbilities().instabuild && !hasSubstituteBlockInInventory(player, substituteBlock)) return;

        net.minecraft.world.level.block.state.BlockState targetState = level.getBlockState(pos);
        if (!targetState.canBeReplaced()) {
            if (targetState.getDestroySpeed(level, pos) < 0.0f) return;
            level.destroyBlock(pos, true, player);
        }
        if (player.getAbilities().instabuild || consumeBlock(player, substituteBlock)) {
            level.setBlock(pos, substituteBlock.defaultBlockState(), 3);
        }
    }

    /**
     * Scans every inventory slot and needs a non-empty stack whose item maps to the requested
     * block.
     */
    private static boolean hasSubstituteBlockInInventory(ServerPlayer player, net.minecraft.world.level.block.Block block) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            net.minecraft.world.item.ItemStack stack = player.getInventory().getItem(i);
            if (net.minecraft.world.level.block.Block.byItem(stack.getItem()) == block && stack.getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every queued task owned by the player, matched by UUID. Tasks that have already run
     * are not undone.
     */
    public static void purgePlayer(UUID playerId) {
        if (playerId == null) return;
        synchronized (CLEAR_QUEUE) {
            CLEAR_QUEUE.removeIf(t -> t.player != null && playerId.equals(t.player.getUUID()));
        }
    }

    /**
     * Takes one item from the first slot whose item maps to the block and reports whether any slot
     * matched.
     */
    private static boolean consumeBlock(ServerPlayer player, net.minecraft.world.level.block.Block block) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            net.minecraft.world.item.ItemStack stack = player.getInventory().getItem(i);
            if (net.minecraft.world.level.block.Block.byItem(stack.getItem()) == block) {
                stack.shrink(1); return true;
            }
        }
        return false;
    }

    @Deprecated
    private static boolean consumeItem(ServerPlayer player, net.minecraft.world.item.ItemStack template) {
        // Matches on the same item with the same components and removes one from the first
        // matching slot.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            net.minecraft.world.item.ItemStack stack = player.getInventory().getItem(i);
            if (net.minecraft.world.item.ItemStack.isSameItemSameComponents(stack, template)) {
                stack.shrink(1); return true;
            }
        }
        return false;
    }
}
