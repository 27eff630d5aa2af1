/*
 * Client-side helpers for the build tool. They open the tool's screens, change the selected
 * structure and refresh the preview, and turn the current preview into placement packets.
 * sendPlacement reads the selection from BuildTool and the position, facing and zoop settings from
 * StructurePreview. It sends one StructurePlacementC2SPacket per zoop step through ModMessages.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client;

import com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui.BlueprintEditorScreen;
import com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui.BuildToolScreen;
import com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui.ClearModeScreen;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.ModMessages;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructurePlacementC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructurePreview;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class BuildToolClient {
    
    /**
     * Unlike the other openers, this one does not check that a world and a player are loaded.
     */
    public static void openBuildToolScreen() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(new BuildToolScreen());
    }
    
    /**
     * Returns silently when no world or player exists, for example on the title screen.
     */
    public static void openClearModeScreen() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        
        minecraft.setScreen(new ClearModeScreen());
    }
    
    public static void openBlueprintEditor(StructureLoader.StructureData structure) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        
        if (structure == null) {
            return;
        }
        
        // The close callback reloads StructureLoader's client structures first and then
        // BuildTool's list, so edits show up in the selection.
        minecraft.setScreen(new BlueprintEditorScreen(structure, () -> {
            StructureLoader.loadClientStructures();
            BuildTool.loadStructures();
        }));
    }
    
    public static void setSelectedStructureIndex(int index) {
        // Uses the setter that does not call back into this class, then rebuilds the preview for
        // the local player; the refresh is skipped when there is no player.
        BuildTool.setSelectedStructureIndexWithoutClientCall(index);
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            StructurePreview.updateFromCreativeOrb(player);
        }
    }

    public static boolean isShiftKeyDown() {
        return Minecraft.getInstance().hasShiftDown();
    }
    
    public static Minecraft getMinecraftInstance() {
        return Minecraft.getInstance();
    }
    
    /**
     * Returns FAIL on a null player or stack, on no selected structure (with a red overlay
     * message), or when BuildTool rejects the build; otherwise sends packets and returns SUCCESS.
     */
    public static InteractionResult sendPlacement(Player player, ItemStack itemStack) {
        if (player == null || itemStack == null) {
            return InteractionResult.FAIL;
        }
        
        StructureLoader.StructureData structure = BuildTool.getSelectedStructure();
        if (structure == null) {
            player.sendOverlayMessage(
                Component.translatable("message.infinity_nexus.creativity.no_structure_selected")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        
        if (!BuildTool.canBuildStructure(structure, player)) {
            return InteractionResult.FAIL;
        }
        
        BlockPos targetPos = StructurePreview.getPreviewPosition();
        // With no preview position recorded, the target is worked out from the player instead.
        if (targetPos == null) {
            targetPos = StructurePreview.getPreviewPositionFromPlayer(player);
        }
        
        // One yaw, taken from the preview facing, is shared by every packet in the zoop run.
        float yaw = StructurePreview.getYawFromDirection(StructurePreview.getPreviewDirection());
        
        // A null author, description or category is sent as the literal text "none".
        StructurePlacementC2SPacket.StructureData packetData = new StructurePlacementC2SPacket.StructureData(
            structure.getName(),
            structure.getAuthor() != null ? structure.getAuthor() : "none",
            structure.getDescription() != null ? structure.getDescription() : "none",
            structure.getCategory() != null ? structure.getCategory() : "none",
            structure.getGuiPath(),
            structure.getIconPath(),
            structure.getTier(),
            structure.getSubtier(),
            structure.getEnergyConsumption(),
            structure.isOnlyItems(),
            structure.getRequiredItems(),
            structure.getPattern()
        );
        
        int zoopCount = StructurePreview.getZoopCount();
        Direction zoopDir = StructurePreview.getZoopDirection();
        
        // Copy 0 uses targetPos; later copies move along zoopDir by i times the structure's size
        // on that axis, e.g. size 5 and count 3 give offsets 0, 5 and 10. With no zoop direction,
        // every copy targets the same spot. A count of 0 sends nothing but still reports success.
        for (int i = 0; i < zoopCount; i++) {
            BlockPos placementPos = targetPos;
            if (zoopDir != null && i > 0) {
                int structureSize = StructurePreview.getStructureSizeInDirection(
                    structure,
                    StructurePreview.getPreviewDirection(),
                    zoopDir
                );
                placementPos = targetPos.relative(zoopDir, i * structureSize);
            }
            
            StructurePlacementC2SPacket packet = new StructurePlacementC2SPacket(
                packetData,
                placementPos,
                yaw,
                null,
                1
            );
            
            ModMessages.sendToServer(packet);
        }
        
        // The confirmation and sound fire locally right after sending, without waiting for any
        // server result.
        player.sendOverlayMessage(
            Component.translatable("message.infinity_nexus.creativity.building_structure", structure.getName())
                .withStyle(ChatFormatting.GREEN));
        player.level().playSound(
            player,
            player.getX(), player.getY(), player.getZ(),
            SoundEvents.ENCHANTMENT_TABLE_USE,
            SoundSource.PLAYERS,
            1.0f, 1.0f
        );
        
        return InteractionResult.SUCCESS;
    }
}
