/*
 * Implements a handheld tool item whose right-click behaviour depends on a static mode that cycles
 * through construction, destruction, clear, copy and none. Copy and clear modes build a two-click
 * area selection for each player. These selections are held in separate client and server maps
 * keyed by UUID and checked against size and volume limits from Config. A finished copy selection
 * is saved as a structure and opened in an editor, while a finished clear selection is confirmed
 * through a screen. Construction mode works from a cached StructureLoader list and a selected
 * index, which cycleStructures steps through within a category and onPlayerTick uses to show a
 * preview.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.item;

import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructurePreview;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Only the selections are kept per player; the mode, the selected index and the structure list are
 * static fields, so one value of each is shared by every player using the tool in the same running
 * game.
 */
public class BuildTool extends Item {

    // Selected structure index
    private static int selectedStructureIndex = 0;
    /**
     * Filled by loadStructures from StructureLoader's client structure list; it stays null until
     * the first load, and callers reload it whenever it is null or empty.
     */
    private static List<StructureLoader.StructureData> availableStructures;

    // Client-side map with the selection of each player.
    private static final java.util.Map<java.util.UUID, SelectionData> clientSelections = new java.util.concurrent.ConcurrentHashMap<>();
    // Server-side map with the selections by each player.
    private static final java.util.Map<java.util.UUID, SelectionData> serverSelections = new java.util.concurrent.ConcurrentHashMap<>();

    /** Clears any stored selection data for the given player's UUID on both sides. */
    public static void purgePlayer(java.util.UUID playerId) {
        // A null id is ignored, and removing a key that is absent from either map does nothing.
        if (playerId == null) return;
        clientSelections.remove(playerId);
        serverSelections.remove(playerId);
    }

    /**
     * Two-click area state: the first click sets point1 and makes selectingArea true, and the
     * second sets point2 and makes it false again. A failed size check or resetParcialSelection
     * drops point2 and sets selectingArea back to true, so the next click replaces only point2.
     */
    private static class SelectionData {
        public BlockPos point1;
        public BlockPos point2;
        public boolean selectingArea;
    }

    private static SelectionData getSelectionData(Player player) {
        // The side comes from the player's level, so client and server logic for the same player
        // never share a SelectionData; computeIfAbsent creates an empty entry on first access,
        // which the getters below also do.
        if (player.level().isClientSide()) {
            return clientSelections.computeIfAbsent(player.getUUID(), k -> new SelectionData());
        } else {
            return serverSelections.computeIfAbsent(player.getUUID(), k -> new SelectionData());
        }
    }

    /**
     * The size limits (maximum size per axis and maximum volume) which a
     * structure or a selected area may not exceed, read from the Config.
     */
    public static int getMaxSize() {
        // Both limits are read from Config on each call, so a changed setting applies to the next
        // check.
        return Config.max_structure_size;
    }

    public static long getMaxVolume() {
        return Config.max_structure_volume;
    }

    /**
     * The mode is kept in a static field rather than on the stack, so switching it affects every
     * BuildTool at once.
     */
    public enum BuildMode {
        DESTRUCTION,
        CONSTRUCTION,
        CLEAR,
        COPY,
        NONE
    }

    // Default mode starts in construction.
    private static BuildMode currentMode = BuildMode.CONSTRUCTION;
    private static long lastDestructionTime = 0;
    private static final long DESTRUCTION_COOLDOWN_MS = 500;

    public BuildTool(Properties properties) {
        // The item is set up as a pickaxe of netherite material, with 1 passed as attack damage
        // and -2.8 as attack speed.
        super(properties.pickaxe(ToolMaterial.NETHERITE, 1, -2.8f));
    }

    public static BuildMode getMode() {
        return currentMode;
    }

    public static boolean isDestructionMode() {
        return currentMode == BuildMode.DESTRUCTION;
    }

    public static BlockPos getPoint1(Player player) {
        return getSelectionData(player).point1;
    }

    public static BlockPos getPoint2(Player player) {
        return getSelectionData(player).point2;
    }

    public static boolean isSelectingArea(Player player) {
        return getSelectionData(player).selectingArea;
    }

    public static void resetSelection(Player player) {
        SelectionData data = getSelectionData(player);
        data.point1 = null;
        data.point2 = null;
        data.selectingArea = false;
    }

    /**
     * Removes only the last partial area selection.
     * If the second point exists, only it is removed.
     * If only P1 exists, the complete selection is removed.
     */
    public static void resetParcialSelection(Player player) {
        SelectionData data = getSelectionData(player);
        // Keeping selectingArea true after dropping point2 makes the next handleAreaSelection call
        // set point2 against the existing point1 instead of starting over.
        if (data.point2 != null) {
            data.point2 = null;
            data.selectingArea = true;
        } else if (data.point1 != null) {
            resetSelection(player);
        }
    }

    /**
     * Changes the creative mode.
     * destruction -> clear (when enabled) or copy -> copy -> none -> construction -> destruction ...
     */
    public static void cycleMode(Player player) {
        // Clear area selection
        resetSelection(player);

        // Change modes
        currentMode = switch (currentMode) {
            // CLEAR is reached only from DESTRUCTION, and only while the config enables it; with
            // it disabled the cycle is CONSTRUCTION, DESTRUCTION, COPY, NONE and back to
            // CONSTRUCTION.
            case DESTRUCTION -> Config.enable_clear_mode ? BuildMode.CLEAR : BuildMode.COPY;
            case CONSTRUCTION -> BuildMode.DESTRUCTION;
            case CLEAR -> BuildMode.COPY;
            case COPY -> BuildMode.NONE;
            case NONE -> BuildMode.CONSTRUCTION;
        };

        // Show message
        String messageKey = switch (currentMode) {
            case DESTRUCTION -> "message.satisfactory_build_tool.mode_destruction";
            case CONSTRUCTION -> "message.satisfactory_build_tool.mode_construction";
            case CLEAR -> "message.satisfactory_build_tool.mode_clear";
            case COPY -> "message.satisfactory_build_tool.mode_copy";
            case NONE -> "message.satisfactory_build_tool.mode_none";
        };

        net.minecraft.ChatFormatting color = switch (currentMode) {
            case DESTRUCTION -> net.minecraft.ChatFormatting.RED;
            case CONSTRUCTION -> net.minecraft.ChatFormatting.GREEN;
            case CLEAR -> net.minecraft.ChatFormatting.BLUE;
            case COPY -> net.minecraft.ChatFormatting.YELLOW;
            case NONE -> net.minecraft.ChatFormatting.GRAY;
        };

        // The overlay shows the translated name of the new mode in its own colour.
        player.sendOverlayMessage(Component.translatable(messageKey).withStyle(color));

        // Add instruction message for special modes
        if (currentMode == BuildMode.DESTRUCTION) {
            // The how-to text goes to chat so it stays readable after the overlay fades;
            // construction and none send no instruction.
            player.sendSystemMessage(Component.translatable("message.satisfactory_build_tool.destruction_mode_instruction")
                    .withStyle(net.minecraft.ChatFormatting.YELLOW));
        } else if (currentMode == BuildMode.CLEAR) {
            player.sendSystemMessage(Component.translatable("message.satisfactory_build_tool.clear_mode_instruction")
                    .withStyle(net.minecraft.ChatFormatting.YELLOW));
        } else if (currentMode == BuildMode.COPY) {
            player.sendSystemMessage(Component.translatable("message.satisfactory_build_tool.copy_mode_instruction")
                    .withStyle(net.minecraft.ChatFormatting.YELLOW));
        }

        // Play sound
        player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.5F, 1.0F);
    }

    public static void setSelectedStructureIndex(int index) {
        setSelectedStructureIndexWithoutClientCall(index);
        // The index is stored on every side, but the preview refresh runs only in the client
        // distribution, so a dedicated server never reaches BuildToolClient.
        if (net.neoforged.fml.loading.FMLEnvironment.getDist() == net.neoforged.api.distmarker.Dist.CLIENT) {
            doClientPreviewRefresh(index);
        }
    }

    /**
     * Client-only helper; every caller checks the distribution first, which keeps this method and
     * BuildToolClient out of dedicated-server code paths.
     */
    @net.neoforged.api.distmarker.OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
    private static void doClientPreviewRefresh(int index) {
        com.Telsalor.Nexus.Satisfactory.BuildTool.client.BuildToolClient.setSelectedStructureIndex(index);
    }

    public static void setSelectedStructureIndexWithoutClientCall(int index) {
        // There is no bounds check here; getSelectedStructure and cycleStructures reset an
        // out-of-range index to 0 the next time they read it.
        selectedStructureIndex = index;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // With the tool disabled in config, every use fails on both sides before any mode logic
        // runs.
        if (!Config.enable_buildtool) {
            return InteractionResult.FAIL;
        }
        // No mode active, or clear mode while it is disabled: nothing to do
        if (currentMode == BuildMode.NONE || (currentMode == BuildMode.CLEAR && !Config.enable_clear_mode)) {
            return InteractionResult.PASS;
        }

        ItemStack itemstack = player.getItemInHand(hand);

        // In destruction mode, the client consumes the use while the server passes it on.
        if (currentMode == BuildMode.DESTRUCTION) {
            // The client returns SUCCESS to consume the click locally, while the server returns
            // PASS; no destruction work is done in this method.
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }

        // Copy, clear and construction are handled only on the client and only for the main hand;
        // the server and off-hand uses fall through to PASS at the end.
        if (level.isClientSide() && hand == InteractionHand.MAIN_HAND) {

            // In copy mode:
            // - Shift + right click: point selection.
            // - Normal right click: show the instructions and consume the use.
            if (currentMode == BuildMode.COPY) {
                if (!player.isShiftKeyDown()) {
                    player.sendOverlayMessage(
                            Component.translatable("message.satisfactory_build_tool.copy_mode_instruction")
                                    .withStyle(net.minecraft.ChatFormatting.YELLOW));
                    return InteractionResult.SUCCESS;
                }
                // Sneak-click continues the two-click selection; in copy mode the accepted second
                // click saves the area and opens the editor.
                return handleAreaSelection(player, itemstack);
            }

            // In clear mode, normal right click passes; sneak + right click inside a complete selection
            // opens the confirmation screen, otherwise it continues the area selection.
            if (currentMode == BuildMode.CLEAR) {
                // Without sneaking, clear mode leaves the click to normal handling.
                if (!player.isShiftKeyDown()) {
                    return InteractionResult.PASS;
                }
                SelectionData data = getSelectionData(player);
                if (data.point1 != null && data.point2 != null) {
                    // Uses the same 100-block reach as handleAreaSelection; a miss, or a hit
                    // outside the box, falls through to start a new selection.
                    HitResult hitResult = player.pick(100.0D, 0.0F, false);
                    if (hitResult.getType() == HitResult.Type.BLOCK) {
                        BlockPos clickedPos = ((BlockHitResult)hitResult).getBlockPos();

                        if (isPosInSelection(player, clickedPos)) {
                            openClearModeScreen();
                            return InteractionResult.SUCCESS;
                        }
                    }
                }
                // After a complete selection selectingArea is false, so this sets a new point1.
                // point2 is cleared until the next click sets it.
                return handleAreaSelection(player, itemstack);
            }

            // In construction mode, normal right click opens the selection GUI, sneak + right click places the structure.
            if (currentMode == BuildMode.CONSTRUCTION) {
                boolean sneaking = player.isShiftKeyDown();

                // The list is reloaded when it is missing or empty, so client structures loaded
                // since then are picked up before the code decides there are none.
                if (availableStructures == null || availableStructures.isEmpty()) {
                    loadStructures();
                }

                // If the list is still empty after reloading, the use fails with a message.
                if (availableStructures.isEmpty()) {
                    player.sendOverlayMessage(Component.translatable("message.infinity_nexus.creativity.no_structures")
                            .withStyle(net.minecraft.ChatFormatting.RED));
                    return InteractionResult.FAIL;
                }

                // Sneak-click places the selected structure through the client helper, while a
                // plain click opens the selection screen.
                if (sneaking) {
                    return placeStructure(player, itemstack);
                } else {
                    openBuildToolScreen();
                    return InteractionResult.SUCCESS;
                }
            }

            return InteractionResult.PASS;
        }

        return InteractionResult.PASS;
    }

    private boolean isPosInSelection(Player player, BlockPos pos) {
        SelectionData data = getSelectionData(player);
        if (data.point1 == null || data.point2 == null) return false;

        // Taking the min and max on each axis makes the box independent of which corner was
        // clicked first. The bounds are inclusive: with point1 (5,64,5) and point2 (2,60,8) the
        // box spans x 2..5, y 60..64 and z 5..8, so (2,60,8) lies inside.
        int minX = Math.min(data.point1.getX(), data.point2.getX());
        int minY = Math.min(data.point1.getY(), data.point2.getY());
        int minZ = Math.min(data.point1.getZ(), data.point2.getZ());
        int maxX = Math.max(data.point1.getX(), data.point2.getX());
        int maxY = Math.max(data.point1.getY(), data.point2.getY());
        int maxZ = Math.max(data.point1.getZ(), data.point2.getZ());

        return pos.getX() >= minX && pos.getX() <= maxX &&
                pos.getY() >= minY && pos.getY() <= maxY &&
                pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    private void openClearModeScreen() {
        // The same distribution check as the other client calls, so the confirmation screen is
        // only opened in a client build.
        if (net.neoforged.fml.loading.FMLEnvironment.getDist() == net.neoforged.api.distmarker.Dist.CLIENT) {
            doClientOpenClear();
        }
    }

    @net.neoforged.api.distmarker.OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
    private static void doClientOpenClear() {
        com.Telsalor.Nexus.Satisfactory.BuildTool.client.BuildToolClient.openClearModeScreen();
    }

    private InteractionResult handleAreaSelection(Player player, ItemStack itemstack) {
        // Selection range
        double reach = 100.0D;

        // pick with partial tick 0 and fluids excluded returns the first block along the view
        // within reach, or a miss.
        HitResult hitResult = player.pick(reach, 0.0F, false);

        BlockPos clickedPos;
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hitResult;
            clickedPos = blockHit.getBlockPos();
        } else {
            // Handle empty space clicks - calculate position based on view direction
            Vec3 eyePos = player.getEyePosition();
            // On a miss, the point reach blocks along the unit look vector is used, so corners can
            // be set in open air. For example, eyes at (0.5, 65.6, 0.5) looking straight along +X
            // give (100.5, 65.6, 0.5), which is the block (100, 65, 0).
            Vec3 lookVec = player.getLookAngle();
            Vec3 targetPos = eyePos.add(lookVec.scale(reach));

            // Calculate block position at the target location
            clickedPos = BlockPos.containing(targetPos);
        }

        SelectionData data = getSelectionData(player);
        // selectingArea tells which click this is: false means a new selection starts and any
        // earlier point2 is discarded.
        if (!data.selectingArea) {
            // Step 1: Position 1
            data.point1 = clickedPos;
            data.point2 = null;
            data.selectingArea = true;
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.point1_selected", data.point1.getX(), data.point1.getY(), data.point1.getZ())
                            .withStyle(net.minecraft.ChatFormatting.GREEN));

            // Play sound
            player.level().playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5F, 1.0F);
        } else {
            // Step 2: Position 2
            data.point2 = clickedPos;

            // selectingArea is cleared before the size check so that a passing selection ends up
            // complete; the check below restores it on failure.
            data.selectingArea = false;

            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.point2_selected", data.point2.getX(), data.point2.getY(), data.point2.getZ())
                            .withStyle(net.minecraft.ChatFormatting.GREEN));

            // On failure point1 is kept and only point2 is dropped, so the player just clicks a
            // closer second corner; checkSizeLimit has already sent the reason.
            if (!checkSizeLimit(player, data.point1, data.point2)) {
                data.point2 = null;
                data.selectingArea = true; // Wait for the second point again
                return InteractionResult.FAIL;
            }

            // Behavior by mode
            if (currentMode == BuildMode.CLEAR) {
                // Keep the area and prompt the user to confirm.
                player.sendOverlayMessage(
                        Component.translatable("message.satisfactory_build_tool.clear_confirm_prompt")
                                .withStyle(net.minecraft.ChatFormatting.YELLOW));

                // Play completion sound
                player.level().playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5F, 1.0F);
            } else if (currentMode == BuildMode.COPY) {
                // Play confirmation sound then open the editor
                player.level().playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5F, 1.0F);
                // The save runs only for a selection that passed the size limits, and it clears
                // point1 and point2 afterwards.
                saveCopyAndOpenEditor(player);
            } else {
                // Other modes: show the copy instructions
                player.sendOverlayMessage(
                        Component.translatable("message.satisfactory_build_tool.copy_mode_instruction")
                                .withStyle(net.minecraft.ChatFormatting.YELLOW));
            }
        }

        // Both a first click and an accepted second click return SUCCESS, which consumes the use.
        return InteractionResult.SUCCESS;
    }

    private boolean checkSizeLimit(Player player, BlockPos pos1, BlockPos pos2) {
        int minX = Math.min(pos1.getX(), pos2.getX());
        int minY = Math.min(pos1.getY(), pos2.getY());
        int minZ = Math.min(pos1.getZ(), pos2.getZ());
        int maxX = Math.max(pos1.getX(), pos2.getX());
        int maxY = Math.max(pos1.getY(), pos2.getY());
        int maxZ = Math.max(pos1.getZ(), pos2.getZ());

        // Sizes count both corner blocks: corners (0,64,0) and (9,68,4) give 10 by 5 by 5, for a
        // volume of 250.
        int width = maxX - minX + 1;
        int height = maxY - minY + 1;
        int length = maxZ - minZ + 1;

        int volume = width * height * length;

        // The per-axis limit is tested before the volume, so the volume check is only reached when
        // every side is within the maximum size; each failure sends its own overlay message with
        // the limits as arguments.
        if (width > getMaxSize() || height > getMaxSize() || length > getMaxSize()) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.size_limit_exceeded", getMaxSize(), getMaxSize(), getMaxSize())
                            .withStyle(net.minecraft.ChatFormatting.RED));
            return false;
        }

        if (volume > getMaxVolume()) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.volume_limit_exceeded", getMaxVolume())
                            .withStyle(net.minecraft.ChatFormatting.RED));
            return false;
        }

        return true;
    }

    /**
     * Applies the same two limits as checkSizeLimit to a stored structure's dimensions and names
     * the structure in the message; a structure exactly at the maximum size and volume passes,
     * because only larger values fail.
     */
    public static boolean canBuildStructure(StructureLoader.StructureData structure, Player player) {
        int width = structure.getWidth();
        int height = structure.getHeight();
        int length = structure.getLength();
        int volume = width * height * length;

        if (width > getMaxSize() || height > getMaxSize() || length > getMaxSize()) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.structure_too_large", structure.getName(), getMaxSize(), getMaxSize(), getMaxSize())
                            .withStyle(net.minecraft.ChatFormatting.RED));
            return false;
        }

        if (volume > getMaxVolume()) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.structure_volume_too_large", structure.getName(), getMaxVolume())
                            .withStyle(net.minecraft.ChatFormatting.RED));
            return false;
        }

        return true;
    }

    /**
     * Does work only on the client, with the tool in the main hand, in construction mode and with
     * a structure selected; otherwise it returns without effect.
     */
    public static void onPlayerTick(Player player) {
        // Null-safe guards: the client may not have a level/player loaded yet.
        if (player == null || player.level() == null) return;

        // Update preview if creativity is equipped
        if (player.level().isClientSide() &&
                player.getMainHandItem().getItem() instanceof BuildTool creativity &&
                currentMode == BuildMode.CONSTRUCTION &&
                getSelectedStructure() != null) {

            StructureLoader.StructureData structure = getSelectedStructure();

            // Check if structure is too large for preview
            if (structure.getWidth() > getMaxSize() || structure.getHeight() > getMaxSize() || structure.getLength() > getMaxSize()) {
                // While the selected structure exceeds the axis limit, this returns before any
                // preview is shown and sends the message again on every call.
                player.sendOverlayMessage(
                        Component.translatable("message.infinity_nexus.creativity.preview_too_large")
                                .withStyle(net.minecraft.ChatFormatting.RED));
                return;
            }

            // Show preview when the selected structure changed
            if (StructurePreview.getCurrentPreviewStructure() != structure) {
                net.minecraft.core.BlockPos previewPos =
                    StructurePreview.getPreviewPositionFromPlayer(player);

                // The preview faces the opposite of the player's horizontal facing, so it points
                // back toward the player.
                StructurePreview.showPreview(structure, previewPos, player.getDirection().getOpposite());
            }
        }
    }

    private void saveCopyAndOpenEditor(Player player) {
        SelectionData data = getSelectionData(player);
        // Guards against a call without both corners, which would leave nothing to save.
        if (data.point1 == null || data.point2 == null) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.no_area_selected")
                            .withStyle(net.minecraft.ChatFormatting.RED));
            return;
        }

        // Normalize bounds
        BlockPos minPos = new BlockPos(
                Math.min(data.point1.getX(), data.point2.getX()),
                Math.min(data.point1.getY(), data.point2.getY()),
                Math.min(data.point1.getZ(), data.point2.getZ())
        );
        // With normalised corners the saver always receives the minimum and maximum corners,
        // whatever order they were clicked in.
        BlockPos maxPos = new BlockPos(
                Math.max(data.point1.getX(), data.point2.getX()),
                Math.max(data.point1.getY(), data.point2.getY()),
                Math.max(data.point1.getZ(), data.point2.getZ())
        );

        // Save temporary structure
        String tempName = "custom_structure_" + System.currentTimeMillis();
        // The timestamp suffix gives each copy its own name, and that name is used below to find
        // the copy again after reloading.
        boolean success = com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureSaver.saveStructureFromWorld(
                player.level(), minPos, maxPos, tempName, player.getName().getString(), "", "custom", player
        );

        // Clear selection
        data.point1 = null;
        // The points are cleared whether or not the save worked; selectingArea is already false,
        // so the next click starts a new selection.
        data.point2 = null;

        if (!success) {
            player.sendOverlayMessage(
                    Component.translatable("message.infinity_nexus.creativity.save_failed")
                            .withStyle(net.minecraft.ChatFormatting.RED));
            return;
        }

        // Reloading StructureLoader's client structures and then the cached list makes the new
        // copy visible to the lookup below and to construction mode.
        com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader.loadClientStructures();
        loadStructures();

        player.sendOverlayMessage(
                Component.translatable("message.satisfactory_build_tool.copy_saved_opening_editor")
                        .withStyle(net.minecraft.ChatFormatting.GREEN));
        player.level().playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.0F);

        // Open the editor screen for the newly saved structure
        com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader.StructureData justSaved = null;
        // The editor opens only if a structure with exactly the saved name is in the reloaded
        // client list and this is the client distribution.
        for (com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader.StructureData s : com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader.getClientStructures()) {
            if (s != null && tempName.equals(s.getName())) {
                justSaved = s;
                break;
            }
        }
        if (justSaved != null && net.neoforged.fml.loading.FMLEnvironment.getDist() == net.neoforged.api.distmarker.Dist.CLIENT) {
            doClientOpenEditor(justSaved);
        }
    }

    @net.neoforged.api.distmarker.OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
    private static void doClientOpenEditor(
            com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader.StructureData structure) {
        com.Telsalor.Nexus.Satisfactory.BuildTool.client.BuildToolClient.openBlueprintEditor(structure);
    }

    private void openBuildToolScreen() {
        if (net.neoforged.fml.loading.FMLEnvironment.getDist() == net.neoforged.api.distmarker.Dist.CLIENT) {
            doClientOpenMain();
        }
    }

    @net.neoforged.api.distmarker.OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
    private static void doClientOpenMain() {
        com.Telsalor.Nexus.Satisfactory.BuildTool.client.BuildToolClient.openBuildToolScreen();
    }

    private InteractionResult placeStructure(Player player, ItemStack itemstack) {
        // Chama método estático apenas no client
        if (net.neoforged.fml.loading.FMLEnvironment.getDist() == net.neoforged.api.distmarker.Dist.CLIENT) {
            // Placement is delegated to BuildToolClient.sendPlacement, and its result becomes the
            // use result; outside the client distribution this returns PASS.
            return doClientPlace(player, itemstack);
        }
        return InteractionResult.PASS;
    }

    @net.neoforged.api.distmarker.OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
    private static InteractionResult doClientPlace(Player player, ItemStack itemstack) {
        return com.Telsalor.Nexus.Satisfactory.BuildTool.client.BuildToolClient.sendPlacement(player, itemstack);
    }

    /**
     * Replaces the cached list with StructureLoader's client structure list; use, cycleStructures
     * and saveCopyAndOpenEditor call it to refresh the cache.
     */
    public static void loadStructures() {
        // Load structures from client-side cache
        availableStructures = StructureLoader.getClientStructures();
    }

    /**
     * Cycles through available structures
     */
    public static void cycleStructures(Player player) {
        // Null-safe guards
        if (player == null || player.level() == null) return;

        // Only cycle in CONSTRUCTION mode
        if (currentMode != BuildMode.CONSTRUCTION) {
            return;
        }

        if (availableStructures == null || availableStructures.isEmpty()) {
            loadStructures();
        }

        // If loading still yields nothing, there is nothing to cycle through.
        if (availableStructures == null || availableStructures.isEmpty()) {
            return;
        }

        // Check if index is valid
        if (selectedStructureIndex < 0 || selectedStructureIndex >= availableStructures.size()) {
            // An index left out of range, for example after the list shrank on reload, is reset to
            // 0 and stored.
            selectedStructureIndex = 0;
        }

        // Get the current structure's category
        StructureLoader.StructureData current = availableStructures.get(selectedStructureIndex);
        String guiPath = current.getGuiPath();
        // A structure without a GUI path has no category, so cycling stops.
        if (guiPath == null) {
            return;
        }

        // Extract the base category (e.g., "Constructions > Buildings" or "Constructions > Storage")
        String categoryType = guiPath;
        // The category is the first two levels of the path, so "Constructions > Buildings > Walls"
        // becomes "Constructions > Buildings"; a path without the separator is used whole.
        if (guiPath.contains(" > ")) {
            String[] parts = guiPath.split(" > ");
            if (parts.length >= 2) {
                // Use first two levels as category base (e.g., "Constructions > Buildings")
                categoryType = parts[0] + " > " + parts[1];
            }
        }

        // Find all structures in the same category type
        java.util.List<Integer> relatedIndices = new java.util.ArrayList<>();
        for (int i = 0; i < availableStructures.size(); i++) {
            StructureLoader.StructureData s = availableStructures.get(i);
            String sPath = s.getGuiPath();
            // Matching is by prefix and skips structures without a path; the current structure
            // always matches, because the category was cut from its own path.
            if (sPath != null && sPath.startsWith(categoryType)) {
                relatedIndices.add(i);
            }
        }

        // If only one structure in category, stay on current
        if (relatedIndices.size() <= 1) {
            return;
        }

        // Find current position within the category
        int currentInRelated = relatedIndices.indexOf(selectedStructureIndex);

        // Move to next in category, cycling back to start
        int nextInRelated = (currentInRelated + 1) % relatedIndices.size();
        // indexOf never returns -1 here, since the current index was added to relatedIndices
        // above. With related indices [2, 5, 7] and index 7, position 2 wraps to 0, so index 2 is
        // selected.
        selectedStructureIndex = relatedIndices.get(nextInRelated);

        // Update preview
        StructurePreview.updateFromCreativeOrb(player);

        // Both the preview update above and this message use the newly selected structure.
        StructureLoader.StructureData next = availableStructures.get(selectedStructureIndex);
        player.sendOverlayMessage(
            Component.translatable("message.satisfactory_build_tool.structure_cycled", next.getName())
                .withStyle(net.minecraft.ChatFormatting.GREEN));

        // Play cycling sound
        player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.5F, 1.5F);
    }

    /**
     * Gets the currently selected structure
     */
    public static StructureLoader.StructureData getSelectedStructure() {
        // Returns null when no list is loaded; unlike cycleStructures, it never loads one.
        if (availableStructures == null || availableStructures.isEmpty()) {
            return null;
        }

        // An out-of-range index is reset to 0 and stored, so later reads get the first structure.
        if (selectedStructureIndex < 0 || selectedStructureIndex >= availableStructures.size()) {
            selectedStructureIndex = 0;
        }

        return availableStructures.get(selectedStructureIndex);
    }

    // ========== UTILITY METHODS ==========

    /**
     * Gets a color value from an ItemStack's custom data
     */
    public static int getColor(ItemStack stack) {
        // Validate stack
        if (stack == null || stack.isEmpty()) {
            // A null or empty stack yields 0xFFFFFFFF, while a stack without a Color entry yields
            // 0.
            return 0xFFFFFFFF;
        }

        // copyTag works on a copy, so reading it leaves the stack's data unchanged.
        CompoundTag nbt = stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return nbt.getIntOr("Color", 0);
    }

    /**
     * Sets a color value in an ItemStack's custom data
     */
    public static void setColor(ItemStack stack, int color) {
        // Validate stack
        if (stack == null || stack.isEmpty()) {
            return;
        }

        // CustomData.update applies the change to the tag and stores the result back as the
        // stack's CUSTOM_DATA component.
        CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, stack, nbt -> nbt.putInt("Color", color));
    }

    /**
     * Gets the currently assigned material name.
     * Returns an empty string if none is set.
     */
    public static String getMaterial(ItemStack stack) {
        // Null or empty stacks and stacks without a Material entry all read as an empty string.
        if (stack == null || stack.isEmpty()) return "";
        CompoundTag nbt = stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return nbt.getStringOr("Material", "");
    }

    /**
     * Assigns the material name on the item. Null or names longer than
     * 64 characters are stored as an empty string.
     */
    public static void setMaterial(ItemStack stack, String materialName) {
        if (stack == null || stack.isEmpty()) return;
        // Validate string size to prevent misuse
        String safe = (materialName == null || materialName.length() > 64) ? "" : materialName;
        // The checked value is held in its own local so that the lambda captures an effectively
        // final string.
        CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, stack, nbt -> nbt.putString("Material", safe));
    }
}
