/*
 * Client-side state and rendering for the build tool's placement preview: a see-through copy of
 * the selected structure that follows the player's aim. The preview can be pinned in place, nudged
 * block by block, turned in quarter turns and repeated ("zoop") along the axis the player looks
 * at. All state lives in static fields shared by the input methods and the per-frame render
 * handler. showPreview, rotatePreview, toggleFixed, movePreview and updatePreviewPosition change
 * that state and renew a timestamp; onSubmitCustomGeometry reads it each frame, hides the preview
 * once the timestamp is older than the configured duration, and otherwise submits translucent
 * blocks and line boxes. The same handler also draws the area-selection box and, in destruction
 * mode, red outlines around placed structures.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.client.ClientStructureTracker;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * Registered on the client event bus, so onSubmitCustomGeometry runs for each rendered frame on
 * the client only.
 */
@EventBusSubscriber(value = Dist.CLIENT)
public class StructurePreview {

    // --- Estado do Preview ---
    private static int rotationOffset = 0;
    /**
     * When true the preview stays at fixedPos instead of following the aim, and rotationOffset,
     * counted in quarter turns from 0 to 3, no longer changes the facing.
     */
    private static boolean isFixed = false;
    /**
     * Pinned origin, copied from previewPosition when pinning and shifted by movePreview; null
     * whenever the preview is not pinned.
     */
    private static BlockPos fixedPos = null;
    // Zoop State
    private static Direction zoopDirection = null;
    /**
     * Number of copies drawn, clamped by updateZoop to at most the configured maximum and reset to
     * 1 whenever zoop is cleared.
     */
    private static int zoopCount = 1;
    /**
     * Read on every call, so a changed config value applies to the next zoop calculation.
     */
    private static int getMaxZoop() {
        return Config.max_zoop_count;
    }

    /**
     * Structure being previewed; null means nothing is drawn. Replaced by showPreview and cleared,
     * together with previewPosition, by hidePreview.
     */
    private static StructureLoader.StructureData currentPreviewStructure = null;
    private static BlockPos previewPosition = null;
    /**
     * Facing used to rotate the pattern; reset to NORTH when the preview is hidden.
     */
    private static Direction previewDirection = Direction.NORTH;
    /**
     * Time in milliseconds of the last refresh. The render handler hides the preview once more
     * than getPreviewDuration() milliseconds pass without showPreview, updatePreviewPosition or
     * movePreview renewing it.
     */
    private static long previewStartTime = 0;
    private static long getPreviewDuration() {
        return Config.preview_duration_ms;
    }

    public static StructureLoader.StructureData getCurrentPreviewStructure() {
        return currentPreviewStructure;
    }

    // --- Lógica de Estado ---

    public static void showPreview(StructureLoader.StructureData structure, BlockPos position, Direction direction) {
        // Diferenciar se é a mesma estrutura ou uma nova
        boolean sameStructure = currentPreviewStructure != null && structure != null &&
                currentPreviewStructure.getName().equals(structure.getName());

        // Structures are matched by name only, so showing another object with the same name keeps
        // the rotation, pin and zoop state, while a null or differently named structure resets
        // them.
        if (!sameStructure) {
            rotationOffset = 0;
            isFixed = false;
            fixedPos = null;
            zoopDirection = null;
            zoopCount = 1;
        }

        currentPreviewStructure = structure;
        previewPosition = position;
        previewDirection = direction;
        // Every call restarts the display timer, even for the same structure.
        previewStartTime = System.currentTimeMillis();
    }



    /**
     * Leaves rotation, pin and zoop state untouched, so a later showPreview of the same structure
     * resumes with them.
     */
    public static void hidePreview() {
        currentPreviewStructure = null;
        previewPosition = null;
        previewDirection = Direction.NORTH;
    }

    public static Direction getPreviewDirection() {
        return previewDirection;
    }

    public static BlockPos getPreviewPosition() {
        return previewPosition;
    }

    public static Direction getZoopDirection() {
        return zoopDirection;
    }

    public static int getZoopCount() {
        return zoopCount;
    }

    /**
     * Unpinned, the origin follows the aimed block and the facing is the player's yaw direction
     * turned by rotationOffset; pinned, only the zoop copies are recomputed. Both branches renew
     * the timer, so the preview stays visible only while this keeps being called.
     */
    public static void updatePreviewPosition(Player player) {
        if (currentPreviewStructure != null) {
            // Se não estiver fixo, segue o player
            if (!isFixed) {
                previewPosition = StructureGeometryHelper.getPreviewPositionFromPlayer(player);
                Direction baseDirection = StructureGeometryHelper.getDirectionFromYaw(player.getYRot());
                previewDirection = StructureGeometryHelper.applyRotationOffset(baseDirection, rotationOffset);
            } else {
                // Se estiver fixo, tenta atualizar o ZOOP baseando-se no olhar do player SE ativado
                if (isZoopEnabled) {
                    // updateZoop is reached only from this pinned branch, so zoop never changes
                    // while the preview follows the aim.
                    updateZoop(player);
                } else {
                    // Limpa estado de zoop se desligado
                    zoopCount = 1;
                    zoopDirection = null;
                }
            }
            previewStartTime = System.currentTimeMillis();
        }
    }

    // Delegate methods to StructureGeometryHelper
    private static Direction applyRotationOffset(Direction base, int offset) {
        return StructureGeometryHelper.applyRotationOffset(base, offset);
    }

    /**
     * Used by updateFromCreativeOrb to get the unrotated facing from the player's yaw.
     */
    private static Direction getDirectionFromYaw(float yaw) {
        return StructureGeometryHelper.getDirectionFromYaw(yaw);
    }

    /**
     * Advances the offset by one quarter turn, wrapping 3 back to 0, and recomputes at once so the
     * turn shows immediately. While pinned the recompute keeps the facing, so a new offset only
     * takes effect after unpinning.
     */
    public static void rotatePreview() {
        rotationOffset = (rotationOffset + 1) % 4;
        if (Minecraft.getInstance().player != null) {
            updatePreviewPosition(Minecraft.getInstance().player);
        }
    }

    /**
     * Can only be switched on while pinned; toggleFixed switches it off again when unpinning.
     */
    private static boolean isZoopEnabled = false;

    /**
     * Does nothing unless the preview is pinned, because copies are counted from fixedPos.
     */
    public static void toggleZoop() {
        if (!isFixed) return;
        isZoopEnabled = !isZoopEnabled;

        // Switching off drops back to a single copy at once instead of waiting for the next
        // update.
        if (!isZoopEnabled) {
             // Reset zoop visual se desligar
             zoopCount = 1;
             zoopDirection = null;
        }
    }

    public static boolean isZoopEnabled() {
        return isZoopEnabled;
    }

    /**
     * Pinning freezes whatever origin was last computed from the aim; unpinning clears the pin and
     * every zoop setting, so the next update follows the player again.
     */
    public static void toggleFixed() {
        isFixed = !isFixed;
        if (isFixed) {
            // Se fixou, salva a posição atual calculada momento
            fixedPos = previewPosition;
        } else {
            // Se desfixou, limpa tudo
            fixedPos = null;
            zoopCount = 1;
            zoopDirection = null;
            isZoopEnabled = false; // Reset zoop toggle
        }
    }

    public static boolean isFixed() {
        return isFixed;
    }

    /**
     * Nudges the pinned origin by one block; ignored when unpinned, since the next update would
     * replace previewPosition with the aimed block anyway.
     */
    public static void movePreview(Direction direction) {
        if (isFixed && fixedPos != null) {
            // Move a posição fixa na direção solicitada
            fixedPos = fixedPos.relative(direction);
            // previewPosition mirrors the pin because the render handler reads only
            // previewPosition.
            previewPosition = fixedPos;
            previewStartTime = System.currentTimeMillis(); // Renova timer
        }
    }

    /**
     * Picks the axis direction closest to the look vector, then counts how many structure-sized
     * steps fit between fixedPos and the aimed block along that axis.
     */
    private static void updateZoop(Player player) {
        if (fixedPos == null) return;

        Vec3 eyePos = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();

        // Starts below -1, the smallest dot product of two unit vectors, so the first direction
        // tested wins the first comparison; later ties keep the earlier direction in
        // Direction.values() order.
        double maxAlignment = -2.0;
        Direction bestDir = null;

        // Teste simplificado de alinhamento com os 6 vetores cardinais
        for (Direction dir : Direction.values()) {
            Vec3 dirVec = Vec3.atLowerCornerOf(dir.getUnitVec3i());
            double alignment = lookVec.dot(dirVec);
            if (alignment > maxAlignment) {
                maxAlignment = alignment;
                bestDir = dir;
            }
        }

        if (bestDir != null) {
            zoopDirection = bestDir;

            BlockPos targetPos = null;

            // Usa o bloco que o jogador está mirando como alvo do zoop
            HitResult hit = player.pick(100.0, 0.0f, false);

            // pick casts a ray of up to 100 blocks with zero partial tick, ignoring fluids; on a
            // miss the target becomes the block 20 blocks along the look direction.
            if (hit.getType() == HitResult.Type.BLOCK) {
                targetPos = ((BlockHitResult)hit).getBlockPos();
            } else {
                // Se não mirou em bloco (céu), usa ponto a 20 blocos na direção da visão
                Vec3 eye = player.getEyePosition();
                Vec3 look = player.getLookAngle();
                Vec3 targetVec = eye.add(look.scale(20.0));
                targetPos = BlockPos.containing(targetVec);
            }

            // Distância entre fixedPos e targetPos projetada no eixo do zoop (com sinal da direção)
            BlockPos diff = targetPos.subtract(fixedPos);
            // The difference is projected on the zoop axis and multiplied by the axis sign, so the
            // distance is positive when the target lies ahead in zoopDirection. Example:
            // zoopDirection WEST (step -1), fixedPos x = 10 and target x = 2 give dist = (2 - 10)
            // * -1 = 8.
            int dist = 0;

            switch (zoopDirection.getAxis()) {
                case X -> dist = diff.getX() * zoopDirection.getAxisDirection().getStep();
                case Y -> dist = diff.getY() * zoopDirection.getAxisDirection().getStep();
                case Z -> dist = diff.getZ() * zoopDirection.getAxisDirection().getStep();
            }

            // StructureSize na direção
            int sizeInZoopDir = getStructureSizeInDirection(currentPreviewStructure, previewDirection, zoopDirection);
            // Keeps the division below from using a zero size. Java integer division truncates
            // toward zero: dist 9 with size 4 gives 9 / 4 + 1 = 3 copies, while a target behind,
            // dist -5, gives -1 + 1 = 0, which is raised to 1 before the configured maximum caps
            // it.
            if (sizeInZoopDir <= 0) sizeInZoopDir = 1;

            // N = floor(dist / size) + 1, limitado entre 1 e o máximo configurado
            zoopCount = Math.min(getMaxZoop(), Math.max(1, (dist / sizeInZoopDir) + 1));
        }
    }

    /**
     * Returns the extent of the rotated structure along the zoop axis: rotated width for X, height
     * for Y and rotated length for Z. Only the axis of zoopDir matters, not its sign.
     */
    public static int getStructureSizeInDirection(StructureLoader.StructureData structure, Direction structRotation, Direction zoopDir) {
        int w = structure.getWidth();
        int l = structure.getLength();
        int h = structure.getHeight();

        // Use helpers to calculate rotated dimensions
        int rotatedW = StructureGeometryHelper.getRotatedWidth(w, l, structRotation);
        int rotatedL = StructureGeometryHelper.getRotatedLength(w, l, structRotation);
        
        return switch (zoopDir.getAxis()) {
            case X -> rotatedW;
            case Y -> h;
            case Z -> rotatedL;
        };
    }

    // --- Renderização ---

    @SubscribeEvent
    public static void onSubmitCustomGeometry(SubmitCustomGeometryEvent event) {
        // The submitted pose is camera-relative, so the boxes and blocks below are shifted by
        // minus the camera position.
        Vec3 cameraPos = event.getLevelRenderState().cameraRenderState.pos;
        SubmitNodeCollector collector = event.getSubmitNodeCollector();

        Player player = Minecraft.getInstance().player;
        // Without a local player there is nothing to aim with, so nothing is drawn.
        if (player == null) return;

        // 1. Caixa de Seleção e Seleção de Área (visíveis se selecionando ou com ponto 1, segurando a ferramenta)
        if ((BuildTool.isSelectingArea(player) || BuildTool.getPoint1(player) != null) && player.getMainHandItem().getItem() instanceof BuildTool) {
            // Outline colour by mode: green by default, light blue for CLEAR and yellow for COPY.
            float r = 0.0f, g = 1.0f, b = 0.0f;
            if (BuildTool.getMode() == BuildTool.BuildMode.CLEAR) {
                r = 0.0f; g = 0.5f; b = 1.0f;
            } else if (BuildTool.getMode() == BuildTool.BuildMode.COPY) {
                r = 1.0f; g = 0.85f; b = 0.0f;
            }
            renderSelectionBox(event.getPoseStack(), collector, cameraPos, player, r, g, b);
        }

        // Everything after this needs the tool in the main hand; the selection box above makes the
        // same check itself.
        if (!(player.getMainHandItem().getItem() instanceof BuildTool)) return;

        // 2. Renderização de Modo de Destruição (Red Boxes)
        if (BuildTool.isDestructionMode()) {
            // Destruction mode replaces the structure preview entirely, hence the early return.
            renderDestructionBoxes(event.getPoseStack(), collector, cameraPos, player);
            return;
        }

        // 3. Renderização de Preview de Estrutura
        // Nunca renderiza preview se estiver em modo NONE, CLEAR ou COPY
        if (BuildTool.getMode() == BuildTool.BuildMode.NONE || 
                BuildTool.getMode() == BuildTool.BuildMode.CLEAR || 
                BuildTool.getMode() == BuildTool.BuildMode.COPY) {
            return;
        }

        if (currentPreviewStructure == null || previewPosition == null) return;
        // If no refresh arrived within the configured duration, the preview is cleared here during
        // rendering and stays hidden until the next showPreview, since updatePreviewPosition
        // ignores a null structure.
        if (System.currentTimeMillis() - previewStartTime > getPreviewDuration()) {
            hidePreview();
            return;
        }

        PoseStack poseStack = event.getPoseStack();

        // The push and pop pair keeps the camera translation from carrying over into other
        // geometry submitted this frame.
        poseStack.pushPose();
        poseStack.translate(-cameraPos.x(), -cameraPos.y(), -cameraPos.z());

        // Copies are laid end to end from previewPosition: with a size of 4 and three copies,
        // their origins are 0, 4 and 8 blocks along zoopDirection.
        if (zoopCount > 1 && zoopDirection != null) {
            for (int i = 0; i < zoopCount; i++) {
                int sizeInDir = getStructureSizeInDirection(currentPreviewStructure, previewDirection, zoopDirection);
                int offset = i * sizeInDir;

                BlockPos offsetPos = previewPosition.relative(zoopDirection, offset);
                renderStructurePreview(poseStack, collector, offsetPos, currentPreviewStructure, previewDirection);
            }
        } else {
            renderStructurePreview(poseStack, collector, previewPosition, currentPreviewStructure, previewDirection);
        }

        poseStack.popPose();
    }

    /**
     * Submits one copy of the structure at startPos. It resolves block substitutions, walks the
     * pattern in [y][z][x] order, culls far, behind-the-view and hidden blocks, and draws the rest
     * at 0.7 alpha, then adds a white outline of the rotated bounds.
     */
    private static void renderStructurePreview(PoseStack poseStack, SubmitNodeCollector collector, BlockPos startPos, StructureLoader.StructureData structure, Direction direction) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        int width = structure.getWidth();
        int length = structure.getLength();
        int height = structure.getHeight();

        // A non-positive dimension means nothing is drawn, not even the outline.
        if (width <= 0 || length <= 0 || height <= 0) return;

        if (Config.verbose_logging) {
            renderDebugMarker(poseStack, collector, startPos);
        }

        Vec3 playerPos = player.position();
        Vec3 playerLook = player.getLookAngle();

        // Resolve block substitutions
        Block templateBlock = safeParseBlock(Config.template_block);
        Block baseMaterialBlock = safeParseBlock(Config.base_material);
        Block grayConcreteBlock = safeParseBlock("minecraft:gray_concrete");

        // Substitutions apply only to structures flagged as server structures; others are drawn
        // with their own blocks.
        boolean isOfficial = structure.isServerStructure();
        Block selectedColorBlock = null;
        Block selectedMaterialBlock = null;

        if (isOfficial) {
            ItemStack heldItem = player.getMainHandItem();
            if (heldItem.getItem() instanceof BuildTool) {
                // Resolve color block
                int colorIndex = BuildTool.getColor(heldItem);
                // An out-of-range colour index leaves no colour substitution instead of failing.
                if (colorIndex >= 0 && colorIndex < Config.color_blocks.size()) {
                    String colorBlockId = Config.color_blocks.get(colorIndex);
                    selectedColorBlock = safeParseBlock(colorBlockId);
                }

                // Resolve material block
                String selectedMaterial = BuildTool.getMaterial(heldItem);
                if (selectedMaterial != null && !selectedMaterial.isEmpty()) {
                    // The first material entry with a matching name is used; no match leaves
                    // base-material blocks unchanged.
                    Config.MaterialEntry materialEntry = Config.material_blocks.stream()
                            .filter(m -> m.name.equals(selectedMaterial))
                            .findFirst()
                            .orElse(null);
                    if (materialEntry != null) {
                        selectedMaterialBlock = safeParseBlock(materialEntry.blockId);
                    }
                }
            }
        }

        // Built once per copy so face culling can look up neighbours in pattern space.
        boolean[][][] solid = buildSolidityGrid(structure, width, length, height);

        for (int y = 0; y < height; y++) {
            // Pattern lists shorter than the declared dimensions are skipped cell by cell rather
            // than treated as errors.
            if (y >= structure.getPattern().size()) continue;
            List<List<String>> layer = structure.getPattern().get(y);

            for (int z = 0; z < length; z++) {
                if (z >= layer.size()) continue;
                List<String> row = layer.get(z);

                for (int x = 0; x < width; x++) {
                    if (x >= row.size()) continue;

                    String blockString = row.get(x);
                    // A single space or an empty string marks an empty cell.
                    if (blockString.equals(" ") || blockString.isEmpty()) continue;

                    BlockPos rotatedPos = StructureGeometryHelper.getRotatedBlockPos(startPos, x, y, z, width, length, direction);

                    // Distance culling
                    double distSq = rotatedPos.distToCenterSqr(playerPos);
                    // 8192 is a squared distance, about 90.5 blocks, measured from the player's
                    // feet to the block centre.
                    if (distSq > 8192.0) continue;

                    // Angle culling (condensed)
                    Vec3 toBlock = Vec3.atCenterOf(rotatedPos).subtract(player.getEyePosition());
                    Vec3 toBlockNorm = toBlock.normalize();
                    double dot = playerLook.dot(toBlockNorm);
                    // Skips blocks whose direction from the eye is more than about 101.5 degrees
                    // off the look vector, that is, whose cosine is below -0.2.
                    if (dot < -0.2) continue;

                    Direction[] visibleFaces = getVisibleFaces(solid, width, length, height, x, y, z, direction, toBlockNorm);
                    // A block with no face that is both turned toward the viewer and uncovered by
                    // a solid neighbour is not submitted at all.
                    if (visibleFaces.length == 0) continue;

                    BlockState blockState = structure.getBlockStateForString(blockString);
                    if (blockState != null) {
                        // Apply substitutions for official structures
                        if (isOfficial) {
                            // Check if this is base material
                            if (selectedMaterialBlock != null && baseMaterialBlock != null &&
                                blockState.getBlock().equals(baseMaterialBlock)) {
                                // Base-material blocks take the chosen material; if that material
                                // is gray concrete and a colour is chosen, the colour block
                                // replaces it. Example: gray concrete as material with colour
                                // index 3 draws base blocks as the fourth entry of color_blocks.
                                blockState = selectedMaterialBlock.defaultBlockState();
                                
                                // If the selected material is gray concrete, apply the color
                                if (selectedColorBlock != null && grayConcreteBlock != null &&
                                    blockState.getBlock().equals(grayConcreteBlock)) {
                                    blockState = selectedColorBlock.defaultBlockState();
                                }
                            } else {
                                // Check if this is template
                                if (selectedColorBlock != null && templateBlock != null &&
                                    blockState.getBlock().equals(templateBlock)) {
                                    // Template blocks that are not the base material take the
                                    // chosen colour block.
                                    blockState = selectedColorBlock.defaultBlockState();
                                }
                            }
                        }
                        
                        // Substitution happens before rotation, so replacement blocks are turned
                        // like the blocks they replace.
                        BlockState rotatedState = BlockRotationHelper.rotateBlockState(blockState, direction);
                        PreviewRenderer.renderPreviewBlock(rotatedState, rotatedPos, poseStack, collector, 0.7f, visibleFaces);
                    }
                }
            }
        }
        // Drawn even when every block was culled, so the footprint stays visible.
        renderStructureBoundingBox(poseStack, collector, startPos, width, height, length, direction);
    }

    /**
     * Turns a block id into a registered Block, or null for a null, empty, unparsable or
     * unregistered id. Surrounding whitespace is trimmed and any exception is swallowed, so
     * callers only need a null check.
     */
    private static Block safeParseBlock(String id) {
        if (id == null || id.isEmpty()) return null;
        try {
            Identifier rl = Identifier.tryParse(id.trim());
            if (rl == null) return null;
            if (BuiltInRegistries.BLOCK.containsKey(rl)) {
                return BuiltInRegistries.BLOCK.getOptional(rl).orElse(null);
            }
        } catch (Exception e) {
            // Ignore invalid block id
        }
        return null;
    }

    /** Build solidity grid (structure has block at y,z,x and is solid). Index [y][z][x]. */
    private static boolean[][][] buildSolidityGrid(StructureLoader.StructureData structure, int width, int length, int height) {
        // Cells never written stay false, so missing layers or rows, blank cells, unknown strings
        // and non-solid blocks all count as air during face culling.
        boolean[][][] solid = new boolean[height][length][width];
        List<List<List<String>>> pattern = structure.getPattern();
        for (int y = 0; y < height && y < pattern.size(); y++) {
            List<List<String>> layer = pattern.get(y);
            if (layer == null) continue;
            for (int z = 0; z < length && z < layer.size(); z++) {
                List<String> row = layer.get(z);
                if (row == null) continue;
                for (int x = 0; x < width && x < row.size(); x++) {
                    String s = row.get(x);
                    if (s == null || s.equals(" ") || s.isEmpty()) continue;
                    BlockState state = structure.getBlockStateForString(s);
                    solid[y][z][x] = state != null && state.isSolid();
                }
            }
        }
        return solid;
    }

    /**
     * Returns the world-space faces of pattern cell (x, y, z) to draw: a face is dropped when it
     * points away from the viewer or when the neighbouring cell in that direction is solid.
     * Neighbours are looked up in unrotated pattern space, so horizontal world directions are
     * first turned back by the structure rotation.
     */
    private static Direction[] getVisibleFaces(boolean[][][] solid, int width, int length, int height,
                                              int x, int y, int z, Direction structureRotation, Vec3 toBlockNorm) {
        Direction[] out = new Direction[6];
        int count = 0;
        int rotIndex = directionToRotationIndex(structureRotation);
        for (Direction worldDir : Direction.values()) {
            Vec3 normal = Vec3.atLowerCornerOf(worldDir.getUnitVec3i());
            // toBlockNorm points from the eye to the block, so a normal aligned with it (dot above
            // 0.3) belongs to a face on the far side.
            if (normal.dot(toBlockNorm) > 0.3) continue; // facing away from player = back face, cull
            // Convert world normal to pattern-space direction (inverse of structure rotation)
            Direction patternDir = worldDir;
            if (worldDir.getAxis().isHorizontal()) {
                int worldIdx = horizontalDirectionToIndex(worldDir);
                // Inverse rotation: with the structure facing EAST (index 1), the world SOUTH face
                // (index 2) maps to pattern index 1, EAST. Adding 4 keeps the result non-negative,
                // e.g. world NORTH gives (0 - 1 + 4) % 4 = 3, WEST. UP and DOWN pass through
                // unchanged.
                int patternIdx = (worldIdx - rotIndex + 4) % 4;
                patternDir = indexToHorizontalDirection(patternIdx);
            }
            int nx = x + patternDir.getStepX();
            int ny = y + patternDir.getStepY();
            int nz = z + patternDir.getStepZ();
            if (isAirInGrid(solid, width, length, height, nx, ny, nz)) {
                out[count++] = worldDir; // render in world space
            }
        }
        // With all six faces visible the array is returned as is; otherwise it is trimmed to the
        // count so callers can rely on its length.
        if (count == 6) return out;
        return Arrays.copyOf(out, count);
    }

    private static boolean isAirInGrid(boolean[][][] solid, int width, int length, int height, int x, int y, int z) {
        // Cells outside the grid count as air, so the outer faces of the structure are kept unless
        // they face away from the viewer.
        if (y < 0 || y >= height || z < 0 || z >= length || x < 0 || x >= width) return true; // outside = air
        return !solid[y][z][x];
    }

    /**
     * Horizontal directions map to 0 to 3 going clockwise from NORTH; UP and DOWN fall back to 0.
     */
    private static int horizontalDirectionToIndex(Direction direction) {
        return switch (direction) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    /**
     * Inverse of horizontalDirectionToIndex for 0 to 3; any other index gives NORTH.
     */
    private static Direction indexToHorizontalDirection(int index) {
        return switch (index) {
            case 0 -> Direction.NORTH;
            case 1 -> Direction.EAST;
            case 2 -> Direction.SOUTH;
            case 3 -> Direction.WEST;
            default -> Direction.NORTH;
        };
    }

    /**
     * Converte Direction em yaw (graus Minecraft).
     */
    public static float getYawFromDirection(Direction direction) {
        return StructureGeometryHelper.getYawFromDirection(direction);
    }

    /**
     * Converte Direction para índice de rotação (0-3).
     * NORTH=0, EAST=1, SOUTH=2, WEST=3
     */
    private static int directionToRotationIndex(Direction direction) {
        // Same mapping as horizontalDirectionToIndex, so a vertical facing counts as no rotation.
        return switch (direction) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0; // Fallback para UP/DOWN
        };
    }


    /**
     * Small red cube spanning 0.4 to 0.6 inside the origin block, marking where a copy starts;
     * drawn only with verbose logging on.
     */
    private static void renderDebugMarker(PoseStack poseStack, SubmitNodeCollector collector, BlockPos pos) {
        float r = 1.0f, g = 0.0f, b = 0.0f, a = 1.0f;
        PreviewRenderer.submitLineBox(poseStack, collector,
                pos.getX() + 0.4, pos.getY() + 0.4, pos.getZ() + 0.4,
                pos.getX() + 0.6, pos.getY() + 0.6, pos.getZ() + 0.6,
                r, g, b, a);
    }

    /**
     * Red outline around each placed structure known to the client tracker, skipped only when both
     * its min and max corners are more than 100 blocks (squared distance 10000) from the player's
     * block.
     */
    private static void renderDestructionBoxes(PoseStack poseStack, SubmitNodeCollector collector, Vec3 cameraPos, Player player) {
        BlockPos playerPos = player.blockPosition();
        List<PlacedStructure> structures = ClientStructureTracker.getFormattedStructures(player.level());

        poseStack.pushPose();
        poseStack.translate(-cameraPos.x(), -cameraPos.y(), -cameraPos.z());

        for (PlacedStructure structure : structures) {
            if (structure.minPos().distSqr(playerPos) > 10000 && structure.maxPos().distSqr(playerPos) > 10000) continue;

            // Adding 1 to the max corner makes the box enclose the whole last block.
            PreviewRenderer.submitLineBox(
                    poseStack, collector,
                    structure.minPos().getX(), structure.minPos().getY(), structure.minPos().getZ(),
                    structure.maxPos().getX() + 1, structure.maxPos().getY() + 1, structure.maxPos().getZ() + 1,
                    1.0f, 0.0f, 0.0f, 0.8f
            );
        }
        poseStack.popPose();
    }

    /**
     * While selecting, the second corner follows the aimed block, or a point 100 blocks along the
     * look when nothing is hit; otherwise the stored second point is used, and no box is drawn
     * until both points exist.
     */
    private static void renderSelectionBox(PoseStack poseStack, SubmitNodeCollector collector, Vec3 cameraPos, Player player, float r, float g, float b) {
        BlockPos point1 = BuildTool.getPoint1(player);
        BlockPos point2 = BuildTool.getPoint2(player);
        
        if (point1 == null) return;

        if (BuildTool.isSelectingArea(player)) {
            // Durante a seleção, usa a mira ou o alcance longo para o ponto 2
            HitResult hitResult = player.pick(100.0D, 0.0F, false);
            if (hitResult.getType() == HitResult.Type.BLOCK) {
                point2 = ((BlockHitResult)hitResult).getBlockPos();
            } else {
                // Range longo se miss
                Vec3 targetPos = player.getEyePosition().add(player.getLookAngle().scale(100.0));
                point2 = BlockPos.containing(targetPos);
            }
        } else {
             point2 = BuildTool.getPoint2(player); // Já temos o ponto 2 fixo
        }
        
        if (point2 == null) return;

        // Calcula cubo mínimo/máximo
        int minX = Math.min(point1.getX(), point2.getX());
        int minY = Math.min(point1.getY(), point2.getY());
        int minZ = Math.min(point1.getZ(), point2.getZ());

        int maxX = Math.max(point1.getX(), point2.getX());
        int maxY = Math.max(point1.getY(), point2.getY());
        int maxZ = Math.max(point1.getZ(), point2.getZ());

        poseStack.pushPose();
        poseStack.translate(-cameraPos.x(), -cameraPos.y(), -cameraPos.z());

        PreviewRenderer.submitLineBox(
                poseStack, collector,
                minX, minY, minZ,
                maxX + 1, maxY + 1, maxZ + 1,
                r, g, b, 0.9f
        );

        poseStack.popPose();
    }

    /**
     * White, half-transparent outline from startPos out by the rotated width, the height and the
     * rotated length, always extending toward positive X, Y and Z.
     */
    private static void renderStructureBoundingBox(PoseStack poseStack, SubmitNodeCollector collector, BlockPos startPos, int width, int height, int length, Direction direction) {
        float r = 1.0f, g = 1.0f, b = 1.0f, a = 0.5f;

        // Use helpers to calculate bounding box dimensions
        int rotatedWidth = StructureGeometryHelper.getRotatedWidth(width, length, direction);
        int rotatedLength = StructureGeometryHelper.getRotatedLength(width, length, direction);

        PreviewRenderer.submitLineBox(poseStack, collector,
            startPos.getX(), startPos.getY(), startPos.getZ(),
            startPos.getX() + rotatedWidth, startPos.getY() + height, startPos.getZ() + rotatedLength,
            r, g, b, a);
    }

    /**
     * Refreshes the preview from the currently selected structure while keeping a pin in place.
     */
    public static void updateFromCreativeOrb(Player player) {
        StructureLoader.StructureData selectedStructure = BuildTool.getSelectedStructure();
        if (selectedStructure != null) {
            // showPreview sets the position, facing and timer; a fixed preview keeps its position
            // and facing, and updatePreviewPosition then applies the rotation offset.
            BlockPos previewPos = getPreviewPositionFromPlayer(player);
            Direction direction = getDirectionFromYaw(player.getYRot());
            // Captured before showPreview overwrites previewDirection, so a pinned preview keeps
            // its facing.
            Direction keptDirection = previewDirection;
            showPreview(selectedStructure, previewPos, direction);
            // Checked after showPreview, which unpins when the structure changed, so a new
            // structure starts from the aimed position.
            if (isFixed && fixedPos != null) {
                previewPosition = fixedPos;
                previewDirection = keptDirection;
            }
            // Renews the timer; unpinned, it replaces position and facing with the offset-rotated
            // ones, and pinned, it recomputes zoop.
            updatePreviewPosition(player);
        }
    }

    /**
     * Placement origin from the aim: the block next to the hit face, so the structure starts
     * against the surface, or the block 10 blocks along the look when nothing within 100 blocks is
     * hit. Example: eye (0.5, 65.6, 0.5) looking along +X misses and gives (10.5, 65.6, 0.5),
     * floored to (10, 65, 0).
     */
    public static BlockPos getPreviewPositionFromPlayer(Player player) {
        HitResult hitResult = player.pick(100.0D, 0.0F, false);
        
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hitResult;
            return blockHit.getBlockPos().relative(blockHit.getDirection());
        } else {
            Vec3 lookVec = player.getLookAngle();
            Vec3 eyePos = player.getEyePosition();
            Vec3 targetPos = eyePos.add(lookVec.scale(10.0));
            return new BlockPos((int)Math.floor(targetPos.x), (int)Math.floor(targetPos.y), (int)Math.floor(targetPos.z));
        }
    }

}
