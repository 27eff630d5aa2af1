/*
 * Client-side handling for the build tool item. A main-hand use either opens the structure chooser
 * screen or, with Shift held, places the selected structure or works on a clear-mode area
 * selection. Structures are loaded from StructureLoader into BuildTool's shared static state when
 * the list is missing or empty. Placement reads the preview position, facing and repeat ("zoop")
 * settings from StructurePreview and sends one placement packet to the server for each repeat. A
 * per-tick hook and the index setter keep the preview in step with the selected structure.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.item;

import com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui.BuildToolScreen;
import com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui.ClearModeScreen;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.ModMessages;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructurePlacementC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructurePreview;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BuildToolClient {

    /**
     * Checks run in a fixed order: off-hand uses pass, an empty structure list fails, a plain
     * click opens the chooser, and a Shift-click either handles clear mode or places the selected
     * structure.
     */
    public static InteractionResultHolder<ItemStack> handleClientUse(Player player, InteractionHand hand, ItemStack itemstack) {
        // Off-hand uses are passed on, so only the main-hand stack drives the tool.
        if (hand == InteractionHand.OFF_HAND) {
            return InteractionResultHolder.pass(itemstack);
        }

        // Loads the structure list lazily, on the first use or whenever the list is null or empty.
        if (BuildTool.getAvailableStructures() == null || BuildTool.getAvailableStructures().isEmpty()) {
            loadStructures();
        }

        // Checked again after loading; if it is still empty, the use fails with a red message
        // before any screen opens or placement runs.
        if (BuildTool.getAvailableStructures() == null || BuildTool.getAvailableStructures().isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("message.infinity_nexus.creativity.no_structures")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return InteractionResultHolder.fail(itemstack);
        }

        if (Screen.hasShiftDown()) {
            if (BuildTool.getMode() == BuildTool.BuildMode.CLEAR) {
                // Check if clicking inside selection to open ClearModeScreen
                BuildTool.SelectionData sel = BuildTool.getSelectionData(player);
                // A click can only be inside a selection once both corners are set. The pick
                // reaches up to 100 blocks and ignores fluids. Any other Shift-click in clear
                // mode, including a miss or a block outside the selection, goes to
                // handleAreaSelection.
                if (sel.point1 != null && sel.point2 != null) {
                    HitResult hitResult = player.pick(100.0D, 0.0f, false);
                    if (hitResult.getType() == HitResult.Type.BLOCK) {
                        BlockPos clickedPos = ((BlockHitResult) hitResult).getBlockPos();
                        if (BuildTool.isPosInSelection(player, clickedPos)) {
                            openClearModeScreen();
                            return InteractionResultHolder.success(itemstack);
                        }
                    }
                }
                return BuildTool.handleAreaSelection(player, itemstack);
            }
            return placeStructure(player, itemstack);
        }

        openBuildToolScreen();
        return InteractionResultHolder.success(itemstack);
    }

    private static void openClearModeScreen() {
        // The clear-mode screen is only opened while a level and a local player exist.
        if (Minecraft.getInstance().level != null && Minecraft.getInstance().player != null) {
            Minecraft.getInstance().setScreen(new ClearModeScreen());
        }
    }

    private static void openBuildToolScreen() {
        Minecraft.getInstance().setScreen(new BuildToolScreen());
    }

    /**
     * Fails with a red message when nothing is selected. Otherwise it builds one packet payload
     * and sends it once for each repeat.
     */
    private static InteractionResultHolder<ItemStack> placeStructure(Player player, ItemStack itemstack) {
        StructureLoader.StructureData selectedStructure = BuildTool.getSelectedStructure();
        if (selectedStructure == null) {
            player.displayClientMessage(
                    Component.translatable("message.infinity_nexus.creativity.no_structure_selected")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return InteractionResultHolder.fail(itemstack);
        }

        // Uses the preview position if one is set, and otherwise derives the position from the
        // player.
        BlockPos placementPos = StructurePreview.getPreviewPosition();
        if (placementPos == null) {
            placementPos = StructurePreview.getPreviewPositionFromPlayer(player);
        }

        float rotationY = StructurePreview.getYawFromDirection(StructurePreview.getPreviewDirection());

        // A null author, description or category becomes "none" in the payload. The other fields
        // are copied from the structure as they are.
        StructurePlacementC2SPacket.StructureData packetStructure = new StructurePlacementC2SPacket.StructureData(
                selectedStructure.getName(),
                selectedStructure.getAuthor() != null ? selectedStructure.getAuthor() : "none",
                selectedStructure.getDescription() != null ? selectedStructure.getDescription() : "none",
                selectedStructure.getCategory() != null ? selectedStructure.getCategory() : "none",
                selectedStructure.getGuiPath(),
                selectedStructure.getIconPath(),
                selectedStructure.getTier(),
                selectedStructure.getSubtier(),
                selectedStructure.getEnergyConsumption(),
                selectedStructure.isOnlyItems(),
                selectedStructure.getRequiredItems(),
                selectedStructure.getPattern()
        );

        // The zoop count decides how many packets are sent. With a count of zero, no packet goes
        // out, yet the green message is still shown and the use still succeeds.
        int zoopCount = StructurePreview.getZoopCount();
        Direction zoopDir = StructurePreview.getZoopDirection();
        
        for (int i = 0; i < zoopCount; i++) {
            BlockPos currentPos = placementPos;
            // The first copy always sits at the base position. For example, with a count of 3,
            // east as the zoop direction and a size of 5 in that direction, the copies sit at
            // offsets 0, 5 and 10. With a null direction, every packet uses the same position.
            if (zoopDir != null && i > 0) {
                int sizeInDir = StructurePreview.getStructureSizeInDirection(
                        selectedStructure, StructurePreview.getPreviewDirection(), zoopDir);
                currentPos = placementPos.relative(zoopDir, i * sizeInDir);
            }
            ModMessages.sendToServer(new StructurePlacementC2SPacket(packetStructure, currentPos, rotationY, null, 1));
        }

        player.displayClientMessage(
                Component.translatable("message.infinity_nexus.creativity.building_structure", selectedStructure.getName())
                        .withStyle(ChatFormatting.GREEN),
                true
        );

        return InteractionResultHolder.success(itemstack);
    }

    public static void loadStructures() {
        BuildTool.setAvailableStructures(StructureLoader.getClientStructures());
    }

    public static void onPlayerTick(Player player) {
        // Only acts while the tool is in the main hand, construction mode is on and a structure is
        // selected.
        if (player.getMainHandItem().getItem() instanceof BuildTool) {
            if (BuildTool.getMode() == BuildTool.BuildMode.CONSTRUCTION 
                    && BuildTool.getSelectedStructure() != null) {
                StructureLoader.StructureData structure = BuildTool.getSelectedStructure();
                // The preview is rebuilt only when the shown structure is a different object from
                // the selected one, so it is not recreated on every tick. It faces opposite to the
                // player's direction.
                if (StructurePreview.getCurrentPreviewStructure() != structure) {
                    BlockPos previewPos = StructurePreview.getPreviewPositionFromPlayer(player);
                    StructurePreview.showPreview(structure, previewPos, player.getDirection().getOpposite());
                }
            }
        }
    }

    public static void setSelectedStructureIndex(int index) {
        BuildTool.setSelectedStructureIndex(index);

        // After the index changes, the preview is refreshed for the local player when one exists.
        if (Minecraft.getInstance().player != null) {
            StructurePreview.updateFromCreativeOrb(Minecraft.getInstance().player);
        }
    }
}
