/*
 * Queues and builds player-requested structures on the server, spreading block placement over
 * ticks under a per-tick budget. buildStructure checks the request in order: security, queue
 * limit, unlock state, required items and obstructions. It then expands the structure's pattern
 * into a queue of rotated block placements, one StructureBuildTask per request, held in the shared
 * BUILD_QUEUE. tick() drains that queue, placing blocks through protection checks and a fake
 * player. When a task's placements run out, it registers the structure's bounding box with the
 * server trackers. All access to BUILD_QUEUE is synchronized on the queue itself.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.PlayerProgression;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.ProgressionHandler;
import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

public class PlaceStructure {
    /**
     * Read on every call rather than cached, so a changed config value affects the running budget
     * in tick() and the figure shown in the start message.
     */
    private static int getBlocksPerTick() {
        return Config.blocks_per_tick;
    }
    /**
     * Shared FIFO of pending tasks for all players, guarded by synchronizing on itself in
     * buildStructure, tick, countPendingBuilds and purgePlayer.
     */
    private static final Queue<StructureBuildTask> BUILD_QUEUE = new ArrayDeque<>();
    
    /**
     * Each rejection sends an overlay message and returns before anything is queued or consumed.
     * Items are taken here only for only-items structures in survival. Any other exception thrown
     * after the queue-limit check is logged and reported as a build error.
     */
    public static void buildStructure(StructureLoader.StructureData structure, BlockPos position, float rotationY, ServerPlayer player) {
        if (structure == null) {
            player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.invalid_structure")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        if (player.isSpectator()) {
            return; // nessuna costruzione in spettatore
        }

        // Validazione payload server-side (difesa anti-hacking sul packet dal client)
        String secError = SecurityChecks.checkPlacement(player, structure, position, rotationY);
        if (secError != null) {
            com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool.LOGGER.warn(
                "Rejected buildStructure from {}: {} (structure={})",
                player.getName().getString(), secError, structure.getName());
            player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.error_invalid_structure_received")
                    .withStyle(ChatFormatting.RED));
            return;
        }

        // Counts this player's tasks still in the queue, so a player with max_queued_structures
        // tasks waiting is refused until one completes or is purged.
        int pendingBuilds = countPendingBuilds(player);
        // Se si supera il limite, messaggio informativo e nessun task in coda
        if (pendingBuilds >= Config.max_queued_structures) {
            player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.build_in_progress")
                    .append(" (Limit: " + Config.max_queued_structures + ")").withStyle(ChatFormatting.YELLOW));
            return;
        }
        
        try {
            // If player is in survival mode, verify they have unlocked the structure
            if (!player.isCreative()) {
                // Creative players skip this unlock check entirely.
                PlayerProgression progression = ProgressionHandler.getProgression(player.getUUID());
                
                // Structure is unlocked if:
                // 1. It's explicitly in the unlocked set, OR
                // 2. Player's current tier allows it
                boolean canBuild = false;
                // An explicit unlock wins on its own. Otherwise the player's tier must reach the
                // structure's tier, and any non-empty subtier must also be completed.
                if (progression.isStructureUnlocked(structure.getName())) {
                    canBuild = true;
                } else if (progression.getTier() >= structure.getTier()) {
                    // Check if subtier requirement is met (if any)
                    if (structure.getSubtier() == null || structure.getSubtier().isEmpty() || 
                        progression.hasCompletedSubtier(structure.getSubtier())) {
                        canBuild = true;
                    }
                }
                
                if (!canBuild) {
                    player.sendOverlayMessage(Component.translatable(
                            "message.satisfactory_build_tool.structure_locked", 
                            structure.getName())
                            .withStyle(ChatFormatting.RED));
                    return;
                }
            }
            // Survival mode: verifica che il giocatore abbia tutti gli item necessari (solo se necessario)
            // Skip controllo se tier 0 e lista vuota (struttura gratuita e senza requisiti)
            if (!player.isCreative() && (structure.getTier() > 0 || !structure.getRequiredItems().isEmpty())) {
                    // In survival this loop only verifies that the items are present. Except for
                    // only-items structures, nothing is removed here; blocks are later taken one
                    // by one as they are placed.
                    List<StructureLoader.RequiredItem> requiredItems = structure.getRequiredItems();
                    // The loop does not stop at the first shortage, so the player gets one message
                    // per missing item.
                    boolean hasAllItems = true;
                for (StructureLoader.RequiredItem req : requiredItems) {
                    if (!playerHasItem(player, req.getItemId(), req.getCount())) {
                        hasAllItems = false;
                        String itemName = req.getItemId();
                        try {
                            // Falls back to the raw id in the message when the id does not parse
                            // or is not registered.
                            Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(req.getItemId())).orElse(null);
                            if (item != null) itemName = item.getName().getString();
                        } catch (Exception ignored) {}
                        player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.missing_item", req.getCount(), itemName)
                                .withStyle(ChatFormatting.RED));
                    }
                }
                    if (!hasAllItems) {
                        return;
                    }
            }
            
            // Check for obstructions
            ServerLevel serverLevel = player.level();
            // A blocked area is only a warning when obstruction clearing is allowed; tryPlaceBlock
            // then breaks the obstructions as it goes.
            if (!checkAreaClear(structure, position, rotationY, serverLevel)) {
                if (Config.allow_obstruction_clearing) {
                    player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.clearing_obstructions")
                            .withStyle(ChatFormatting.YELLOW));
                } else {
                    player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.area_obstructed")
                            .withStyle(ChatFormatting.RED));
                    return;
                }
            }
            
            // In creative o con strutture solo-item i blocchi non vengono presi dall'inventario
            boolean isCreativeOrOnlyItems = player.isCreative() || structure.isOnlyItems();
            StructureBuildTask mainTask = new StructureBuildTask(structure, position, player, serverLevel, isCreativeOrOnlyItems, rotationY);
            // Must run before queueing: it fills the task's placement queue and returns how many
            // placements have a block state.
            int totalBlocks = mainTask.collectBlocks();
            
            // Returning here leaves only-items structures unpaid, because the payment loop below
            // has not run yet.
            if (totalBlocks == 0) {
                player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.no_blocks_to_place")
                        .withStyle(ChatFormatting.YELLOW));
                return;
            }
            // Se la struttura richiede solo items: consuma prima di accodare
            if (!player.isCreative() && structure.isOnlyItems()) {
                // Only-items structures are paid for here in full, just before queueing. Their
                // blocks are then built without taking from the inventory; see
                // isCreativeOrOnlyItems.
                for (StructureLoader.RequiredItem req : structure.getRequiredItems()) {
                    consumeItem(player, req.getItemId(), req.getCount());
                }
            }
            
            // Offered at the tail, so the task waits behind every earlier request from any player.
            synchronized (BUILD_QUEUE) {
                BUILD_QUEUE.offer(mainTask);
            }
            player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.building_structure", 
                    structure.getName(), totalBlocks, getBlocksPerTick())
                    .withStyle(ChatFormatting.GREEN));
        } catch (Exception e) {
            com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool.LOGGER.error("Error building structure: {}", e.getMessage(), e);
            player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.build_error", e.getMessage())
                    .withStyle(ChatFormatting.RED));
        }
    }

    /**
     * Tasks share one budget of getBlocksPerTick() placements per tick, served in queue order.
     * With a budget of 100, if task A of player P uses 60 and is unfinished, P is marked as
     * served. P's next task is then skipped, and a task of another player gets the remaining 40.
     */
    public static void tick() {
        synchronized (BUILD_QUEUE) {
            if (BUILD_QUEUE.isEmpty()) return;
            int blocksProcessed = 0;
            Queue<StructureBuildTask> completedTasks = new ArrayDeque<>();
            Set<java.util.UUID> processedPlayers = new HashSet<>();
            for (StructureBuildTask task : BUILD_QUEUE) {
                if (blocksProcessed >= getBlocksPerTick()) break;
                java.util.UUID playerUUID = task.player.getUUID();
                // Only an unfinished task marks its player. A player whose task completes this
                // tick can still have their next queued task started in the same tick.
                if (processedPlayers.contains(playerUUID)) continue; // salta se già processato in questo tick
                // The remaining budget is passed down, so the sum of placements never exceeds the
                // per-tick limit.
                int processed = task.process(getBlocksPerTick() - blocksProcessed);
                blocksProcessed += processed;
                if (task.isCompleted()) {
                    completedTasks.offer(task);
                } else {
                    processedPlayers.add(playerUUID); // marca player come processato
                }
                if (blocksProcessed >= getBlocksPerTick()) break;
            }
            // Finished tasks are removed after the loop because the queue is being iterated.
            BUILD_QUEUE.removeAll(completedTasks);
        }
    }

    private static int countPendingBuilds(ServerPlayer player) {
        int count = 0;
        synchronized (BUILD_QUEUE) {
            for (StructureBuildTask task : BUILD_QUEUE) {
                if (task.player.getUUID().equals(player.getUUID())) count++;
            }
        }
        return count;
    }

    /**
     * Holds one request: its pre-rotated placements, the positions actually placed, and counters
     * used for the completion message.
     */
    private static class StructureBuildTask {
        private final StructureLoader.StructureData structure;
        private final BlockPos startPos;
        private final ServerPlayer player;
        private final ServerLevel level;
        /**
         * Also true for only-items structures; see buildStructure.
         */
        private final boolean isCreative;
        private final float rotationY;
        private final Queue<BlockPlacement> blocksToPlace = new ArrayDeque<>();
        /**
         * Only successful placements are recorded; this list is handed to the structure tracker on
         * completion.
         */
        private final List<BlockPos> placedPositions = new java.util.ArrayList<>();
        /**
         * Number of placements queued by collectBlocks; the completion message reports it against
         * blocksPlaced.
         */
        private int totalBlocks = 0;
        private int blocksPlaced = 0;
        private boolean completed = false;

        public StructureBuildTask(StructureLoader.StructureData structure, BlockPos startPos, ServerPlayer player, ServerLevel level, boolean isCreative, float rotationY) {
            this.structure = structure;
            this.startPos = startPos;
            this.player = player;
            this.level = level;
            this.isCreative = isCreative;
            this.rotationY = rotationY;
        }

        /**
         * Walks the pattern as layers by y, rows by z and cells by x, skipping missing layers,
         * rows and cells and cells that are " " or empty. Each remaining string is filtered,
         * recoloured or re-materialed, rotated and queued. It returns the number queued.
         */
        public int collectBlocks() {
            int width = structure.getWidth();
            int length = structure.getLength();
            int height = structure.getHeight();
            Direction direction = getDirectionFromYaw(rotationY);
            // Determina colore scelto dal tool in mano
            int selectedColorIndex = 0;
            // The colour and material are read from the item in the main hand at this moment, not
            // when blocks are later placed.
            ItemStack mainHandItem = player.getMainHandItem();
            if (mainHandItem.getItem() instanceof com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool) {
                selectedColorIndex = com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool.getColor(mainHandItem);
            }
            String templateBlockStr = com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config.template_block;
            List<String> colorBlocks = com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config.color_blocks;
            
            for (int y = 0; y < height; y++) {
                // Sizes larger than the pattern are tolerated here by skipping indexes past the
                // end of a list.
                if (y >= structure.getPattern().size()) continue;
                List<List<String>> layer = structure.getPattern().get(y);
                if (layer == null) continue;
                
                for (int z = 0; z < length; z++) {
                    if (z >= layer.size()) continue;
                    List<String> row = layer.get(z);
                    if (row == null) continue;
                    
                    for (int x = 0; x < width; x++) {
                        if (x >= row.size()) continue;
                        String blockString = row.get(x);
                        if (!blockString.equals(" ") && !blockString.isEmpty()) {
                            // Difesa anti-hacking: block deny-list; le strutture server-side la saltano
                            boolean isOfficial = structure.isServerStructure();
                            // The id without any "[...]" state suffix, used for the template
                            // comparison.
                            String blockId = SecurityChecks.stripBlockId(blockString);
                            // The deny-list applies only to structures not flagged as server
                            // structures, and a denied cell is dropped silently.
                            if (!isOfficial && SecurityChecks.isDeniedBlock(blockString)) {
                                continue;
                            }
                            // Sostituzione colore template
                            if (isOfficial && blockId.equals(SecurityChecks.stripBlockId(templateBlockStr))
                                    && !colorBlocks.isEmpty()
                                    && selectedColorIndex >= 0 && selectedColorIndex < colorBlocks.size()) {
                                // Only the block id is swapped; any "[...]" suffix is kept. With
                                // "template[facing=east]" and colour index 2, the cell becomes
                                // colorBlocks.get(2) + "[facing=east]".
                                String replacementId = colorBlocks.get(selectedColorIndex);
                                if (blockString.contains("[")) {
                                    blockString = replacementId + blockString.substring(blockString.indexOf("["));
                                } else {
                                    blockString = replacementId;
                                }
                            }
                            // Sostituzione materiale: i blocchi base_material diventano il materiale selezionato nel tool
                            if (isOfficial) {
                                // Only server structures take the selected material, and only when
                                // the tool has a non-empty material set.
                                String selectedMaterial = com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool.getMaterial(mainHandItem);
                                if (selectedMaterial != null && !selectedMaterial.isEmpty()) {
                                // Finds the configured entry whose name equals the selected
                                // material; if none matches, the cell is left unchanged.
                                com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config.MaterialEntry materialEntry = com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config.material_blocks.stream().filter(m -> m.name.equals(selectedMaterial)).findFirst().orElse(null);
                                String baseId = SecurityChecks.stripBlockId(com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config.base_material);
                                String currentId = SecurityChecks.stripBlockId(blockString);
                                // Only cells whose id equals base_material are swapped, so other
                                // blocks in the structure keep their own ids.
                                if (materialEntry != null && currentId.equals(baseId)) {
                                    if (blockString.contains("[")) {
                                        blockString = materialEntry.blockId + blockString.substring(blockString.indexOf("["));
                                    } else {
                                        blockString = materialEntry.blockId;
                                    }
                                    // Se materialEntry.blockId è un concreto (es. minecraft:gray_concrete), applica anche il colore selezionato
                                    if (materialEntry.blockId.contains("_concrete") && selectedColorIndex >= 0 && selectedColorIndex < colorBlocks.size()) {
                                        // Runs after the material swap, so it sees the new id; it
                                        // recolours only when that id is exactly gray concrete.
                                        String concreteColor = colorBlocks.get(selectedColorIndex);
                                        String concreteId = SecurityChecks.stripBlockId(blockString);
                                        String grayId = "minecraft:gray_concrete";
                                        if (concreteId.equals(grayId)) {
                                            // Adds the "minecraft:" namespace when the configured
                                            // colour lacks it.
                                            String replacement = concreteColor.startsWith("minecraft:") ? concreteColor : ("minecraft:" + concreteColor.replace("minecraft:",""));
                                            if (blockString.contains("[")) {
                                                blockString = replacement + blockString.substring(blockString.indexOf("["));
                                            } else {
                                                blockString = replacement;
                                            }
                                        }
                                    }
                                    }
                                }
                            }
                            // The position is rotated around the start position; the block's own
                            // facing is rotated separately below.
                            BlockPos blockPos = getRotatedBlockPos(startPos, x, y, z, width, length, direction);
                            // A string that yields no state is dropped and does not count toward
                            // totalBlocks.
                            BlockState blockState = structure.getBlockStateForString(blockString);
                            if (blockState != null) {
                                        blocksToPlace.offer(new BlockPlacement(rotateBlockState(blockState, direction), blockPos));
                                totalBlocks++;
                            }
                        }
                    }
                }
            }
            return totalBlocks;
        }

        /**
         * Counts every attempt against the budget, including failed placements, so a failing block
         * still uses its share of the tick. Completion is checked after the loop, so the tick that
         * empties the queue also registers the structure.
         */
        public int process(int maxBlocks) {
            int processed = 0;
            while (processed < maxBlocks && !blocksToPlace.isEmpty()) {
                BlockPlacement placement = blocksToPlace.poll();
                // A failed placement is not retried; it is simply left out of blocksPlaced and
                // placedPositions.
                if (tryPlaceBlock(placement.blockState, placement.pos, player, level, isCreative)) {
                    blocksPlaced++;
                    placedPositions.add(placement.pos);
                }
                processed++;
            }
            if (blocksToPlace.isEmpty()) {
                completed = true;
                player.sendOverlayMessage(Component.translatable("message.satisfactory_build_tool.build_complete",
                        structure.getName(), blocksPlaced, totalBlocks, isCreative ? " (Creative Mode)" : "")
                        .withStyle(ChatFormatting.GREEN));

                // Costruisci il record di struttura piazzata e registralo presso il tracker server.
                int width  = structure.getWidth();
                int height = structure.getHeight();
                int length = structure.getLength();
                Direction direction = getDirectionFromYaw(rotationY);
                // The two opposite corners of the footprint after rotation; taking min and max per
                // axis turns them into an axis-aligned box whatever the direction.
                BlockPos p1 = getRotatedBlockPos(startPos, 0, 0, 0, width, length, direction);
                BlockPos p2 = getRotatedBlockPos(startPos, width - 1, height - 1, length - 1, width, length, direction);
                BlockPos minPos = new BlockPos(Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()), Math.min(p1.getZ(), p2.getZ()));
                BlockPos maxPos = new BlockPos(Math.max(p1.getX(), p2.getX()), Math.max(p1.getY(), p2.getY()), Math.max(p1.getZ(), p2.getZ()));
                // Each completion gets a fresh random id, so the same structure placed twice is
                // tracked as two records.
                PlacedStructure placed = new PlacedStructure(
                    java.util.UUID.randomUUID(),
                    structure.getName(),
                    minPos, maxPos, startPos, rotationY,
                    level.dimension()
                );
                // The structure is registered with the server trackers before the clients are told
                // about it; registerStructure protects its blocks and sends the box to every player
                // in the level.
                ServerPlacedTracker.track(placed, player.getUUID());
                ServerStructureTracker.get(level).registerStructure(level, placed, placedPositions);
            }
            return processed;
        }

        public boolean isCompleted() {
            return completed;
        }
    }

    // Supporto rotazioni esteso riutilizzabile
    private static BlockPos getRotatedBlockPos(BlockPos startPos, int x, int y, int z, int width, int length, Direction direction) {
        // Maps pattern coordinates to world offsets for a quarter-turn. With width 3 and length 2,
        // cell (x=0, z=0) becomes (1, 0) for EAST and (2, 1) for SOUTH. NORTH and vertical
        // directions keep the pattern unrotated.
        int rotatedX = x, rotatedZ = z;
        switch (direction) {
            case EAST -> { rotatedX = length - 1 - z; rotatedZ = x; }
            case SOUTH -> { rotatedX = width - 1 - x; rotatedZ = length - 1 - z; }
            case WEST -> { rotatedX = z; rotatedZ = width - 1 - x; }
            default -> { }
        }
        return startPos.offset(rotatedX, y, rotatedZ);
    }
    /**
     * Each known orientation property is turned to match the structure's direction; states without
     * these properties are returned unchanged.
     */
    private static BlockState rotateBlockState(BlockState state, Direction direction) {
        BlockState rotated = state;
        if (rotated.hasProperty(BlockStateProperties.AXIS)) rotated = rotateAxis(rotated, direction);
        if (rotated.hasProperty(BlockStateProperties.FACING)) rotated = rotateFacing(rotated, direction);
        if (rotated.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) rotated = rotateHorizontalFacing(rotated, direction);
        if (rotated.hasProperty(BlockStateProperties.ROTATION_16)) rotated = rotateRotation(rotated, direction);
        return rotated;
    }
    /**
     * A quarter-turn swaps X and Z for logs and similar blocks; a half-turn and vertical axes
     * leave them as they are.
     */
    private static BlockState rotateAxis(BlockState state, Direction dir) {
        Direction.Axis axis = state.getValue(BlockStateProperties.AXIS);
        if (axis == Direction.Axis.Y) return state;
        if (dir == Direction.EAST || dir == Direction.WEST) return state.setValue(BlockStateProperties.AXIS, axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
        return state;
    }
    /**
     * Vertical facings stay; horizontal ones turn with the structure.
     */
    private static BlockState rotateFacing(BlockState state, Direction dir) {
        Direction facing = state.getValue(BlockStateProperties.FACING);
        if (facing.getAxis() == Direction.Axis.Y) return state;
        return state.setValue(BlockStateProperties.FACING, rotateDirection(facing, dir));
    }
    private static BlockState rotateHorizontalFacing(BlockState state, Direction dir) {
        return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotateDirection(state.getValue(BlockStateProperties.HORIZONTAL_FACING), dir));
    }
    /**
     * ROTATION_16 has sixteen steps per full turn, so a quarter-turn is 4. With r=3 and SOUTH, the
     * value is (3+8)%16 = 11.
     */
    private static BlockState rotateRotation(BlockState state, Direction dir) {
        int r = state.getValue(BlockStateProperties.ROTATION_16);
        int offset = dir == Direction.EAST ? 4 : dir == Direction.SOUTH ? 8 : dir == Direction.WEST ? 12 : 0;
        return state.setValue(BlockStateProperties.ROTATION_16, (r + offset) % 16);
    }
    /**
     * Turns clockwise once per quarter: NORTH rotated by EAST becomes EAST, and by WEST it takes
     * three clockwise steps to WEST.
     */
    private static Direction rotateDirection(Direction original, Direction rotation) {
        if (original.getAxis() == Direction.Axis.Y) return original;
        int rot = rotation == Direction.EAST ? 1 : rotation == Direction.SOUTH ? 2 : rotation == Direction.WEST ? 3 : 0;
        Direction res = original;
        for (int i = 0; i < rot; i++) res = res.getClockWise();
        return res;
    }

    // Method to get direction from yaw (rounded)
    public static Direction getDirectionFromYaw(float yaw) {
        // Minecraft yaw: 0 = south, 90 = west, 180 = north, 270 = east
        // We normalize to [0, 360)
        float norm = (yaw + 360f) % 360f;
        // Snaps the yaw to the nearest of four directions in 90-degree sectors centred on each.
        // Yaw 100 gives WEST, and yaw -90 normalizes to 270 and gives EAST.
        if (norm >= 315 || norm < 45) {
            return Direction.SOUTH;
        } else if (norm >= 45 && norm < 135) {
            return Direction.WEST;
        } else if (norm >= 135 && norm < 225) {
            return Direction.NORTH;
        } else {
            return Direction.EAST;
        }
    }
    
    /**
     * Calculates the space a structure occupies in a given direction.
     * Takes into account the structure rotation.
     * Only the size in the direction of placement is relevant.
     */
    public static int getStructureSizeInDirection(StructureLoader.StructureData structure, Direction structRotation, Direction zoopDir) {
        // Dimensions to consider considering structure rotation
        int w = structure.getWidth();
        // Used for placing repeated structures in a row. With width 5 and length 3 turned EAST,
        // moving along X advances by 3 per copy.
        int l = structure.getLength();
        int h = structure.getHeight();
        
        // If rotated by 90 or 270 degrees, width and length swap effectively along X and Z axes
        int rw = (structRotation == Direction.EAST || structRotation == Direction.WEST) ? l : w;
        int rl = (structRotation == Direction.EAST || structRotation == Direction.WEST) ? w : l;
        
        // Project size into the movement direction axis (X, Y, or Z)
        return switch (zoopDir.getAxis()) {
            case X -> rw; // If moving along X, use the effective width along X
            case Z -> rl; // If moving along Z, use the effective length along Z
            case Y -> h;  // If moving along Y, use the height
        };
    }

    /**
     * Sums the counts of every inventory slot holding the item, so an item split over several
     * stacks still counts. An id that throws while parsing counts as missing.
     */
    private static boolean playerHasItem(ServerPlayer player, String itemId, int count) {
        try {
            Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(itemId)).orElse(null);
            int found = 0;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (stack.getItem() == item) {
                    found += stack.getCount();
                }
            }
            return found >= count;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Takes from slots in inventory order until the count is met. For 70 items in stacks of 64 and
     * 10, it takes 64, then 6. If the inventory holds fewer, it takes what there is without
     * reporting it.
     */
    private static void consumeItem(ServerPlayer player, String itemId, int count) {
        try {
            Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(itemId)).orElse(null);
            int remaining = count;
            
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (stack.getItem() == item) {
                    int take = Math.min(remaining, stack.getCount());
                    stack.shrink(take);
                    remaining -= take;
                    if (remaining <= 0) break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    // Verifica limiti e permessi, rimuove eventuali ostacoli e piazza il blocco
    private static boolean tryPlaceBlock(BlockState targetState, BlockPos pos, ServerPlayer player, ServerLevel level, boolean isCreative) {
        // The checks run in order: world height, world border, loaded chunk, then whether the
        // player may interact at the position. The first failure skips the block.
        try {
            if (!level.isInWorldBounds(pos)) return false;
            if (!level.getWorldBorder().isWithinBounds(pos)) return false;
            if (!level.hasChunkAt(pos)) return false;
            if (!level.mayInteract(player, pos)) return false;

            Block targetBlock = targetState.getBlock();
            BlockState currentState = level.getBlockState(pos);
            // Air and replaceable blocks are placed over directly. A block of the same kind is
            // placed over too, so its state becomes the target state.
            if (!currentState.isAir()) {
                if (currentState.canBeReplaced()) {
                    // allowed replaceable
                } else if (currentState.is(targetBlock)) {
                    // already same block
                } else {
                    // A negative destroy speed marks blocks that cannot be broken; those positions
                    // are skipped rather than forced.
                    if (currentState.getDestroySpeed(level, pos) < 0) return false; // unbreakable
                    // Breaking goes through the player's game mode, so it runs with the player's
                    // permissions, drops and events. A failed break skips the block.
                    if (!player.gameMode.destroyBlock(pos)) return false; // handles drops & sounds
                }
            }

            // This check happens after any obstruction has already been broken above.
            if (!isCreative) {
                if (!hasBlockInInventory(targetBlock, player)) return false;
            }

            return placeBlockAsPlayer(targetState, pos, player, level, isCreative);
        } catch (Exception e) {
            com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool.LOGGER.error("Error trying to place block at " + pos + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * One queued placement: the already rotated state and its world position.
     */
    private static class BlockPlacement {
        public final BlockState blockState;
        public final BlockPos pos;

        public BlockPlacement(BlockState state, BlockPos pos) {
            blockState = state;
            this.pos = pos;
        }
    }

    /**
     * Uses the same pattern walk and rotation as collectBlocks, but reports false at the first
     * solid, non-replaceable block in any non-empty cell.
     */
    private static boolean checkAreaClear(StructureLoader.StructureData structure, BlockPos startPos, float rotationY, ServerLevel level) {
        int width = structure.getWidth();
        int length = structure.getLength();
        int height = structure.getHeight();

        Direction direction = getDirectionFromYaw(rotationY);

        for (int y = 0; y < height; y++) {
            List<List<String>> layer = structure.getPattern().get(y);
            for (int z = 0; z < length; z++) {
                List<String> row = layer.get(z);
                for (int x = 0; x < width; x++) {
                    String blockString = row.get(x);
                    if (!blockString.equals(" ") && !blockString.isEmpty()) {
                        BlockPos blockPos = getRotatedBlockPos(startPos, x, y, z, width, length, direction);
                        BlockState state = level.getBlockState(blockPos);

                        if (!state.isAir() && !state.canBeReplaced()) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns the first slot whose item places this block, or the empty stack when none does.
     */
    private static ItemStack findBlockInInventory(Block block, ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (net.minecraft.world.level.block.Block.byItem(stack.getItem()) == block) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }
    /**
     * Needs only one matching item, because each placement uses a single block.
     */
    private static boolean hasBlockInInventory(Block block, ServerPlayer player) {
        int needed = 1;
        int found = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (net.minecraft.world.level.block.Block.byItem(stack.getItem()) == block) {
                found += stack.getCount();
                if (found >= needed) return true;
            }
        }
        return false;
    }

    /**
     * The place hook fires for a fake player holding the target block. The block is then set
     * directly with flag 3, which updates neighbours and sends the change to clients. The item is
     * taken from the real player afterwards.
     */
    private static boolean placeBlockAsPlayer(BlockState targetState, BlockPos pos, ServerPlayer player, ServerLevel level, boolean isCreative) {
        try {
            // Checked again here because a block broken in tryPlaceBlock may have changed what is
            // at the position.
            if (!level.mayInteract(player, pos)) return false; // protezione area

            FakePlayer fakePlayer = new FakePlayer(level, new GameProfile(java.util.UUID.fromString("f66c412e-8c88-4d12-a0f4-1c55fd08f34f"), "[CREATIVITYORB]"));
            fakePlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(targetState.getBlock().asItem()));
            // The hit targets the top face at pos, with the hit point one block below its centre.
            UseOnContext ctx = new UseOnContext(fakePlayer, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos).subtract(0,1,0), Direction.UP, pos, false));

            // If the hook does not consume the action, for example because a protection cancels
            // it, nothing is placed and no item is taken. An occupied position skips the item
            // use, which would otherwise place the block one position above.
            if (level.getBlockState(pos).canBeReplaced()) {
                net.minecraft.world.InteractionResult result = net.neoforged.neoforge.common.CommonHooks.onPlaceItemIntoWorld(ctx);
                if (!result.consumesAction()) return false;
            }
            if (!isCreative) {
                ItemStack s = findBlockInInventory(targetState.getBlock(), player);
                // One item is removed from the first matching slot; if none is found, the block is
                // still placed.
                if (!s.isEmpty()) s.shrink(1);
            }
            level.setBlock(pos, targetState, 3);
            return true;
        } catch (Exception e) {
            com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool.LOGGER.debug("placeBlockAsPlayer failed at {}: {}", pos, e.toString());
            return false;
        }
    }

    /**
     * Rimuove tutti i task di build pendenti per il giocatore indicato.
     */
    public static void purgePlayer(UUID playerId) {
        // Called with a player id, for example when that player leaves, so their tasks stop being
        // processed.
        if (playerId == null) return;
        synchronized (BUILD_QUEUE) {
            // Removes every queued task of this player, including one that is partly built; blocks
            // already placed stay in the world.
            BUILD_QUEUE.removeIf(t -> t.player != null && playerId.equals(t.player.getUUID()));
        }
    }
}
