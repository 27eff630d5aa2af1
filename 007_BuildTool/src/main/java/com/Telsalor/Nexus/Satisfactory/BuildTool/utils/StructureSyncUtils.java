package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructureSyncS2CPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.PlayerProgression;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.ProgressionHandler;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Utility class for synchronizing structures between server and client.
 */
public class StructureSyncUtils {

    /**
     * Sends a structure to a specific player.
     *
     * @param player The player to send the structure to
     * @param structureData The structure data to send
     */
    public static void sendStructureToPlayer(ServerPlayer player, StructureLoader.StructureData structureData) {
        // The two-argument form always marks the structure as official, so everything that
        // syncStructuresToPlayer sends arrives flagged official.
        sendStructureToPlayer(player, structureData, true);
    }

    /**
     * Sends a structure to a specific player.
     *
     * @param player The player to send the structure to
     * @param structureData The structure data to send
     * @param isOfficial Whether this is an official structure
     */
    public static void sendStructureToPlayer(ServerPlayer player, StructureLoader.StructureData structureData, boolean isOfficial) {
        // A null player or structure does nothing: no packet is built or sent.
        if (player == null || structureData == null) {
            return;
        }

        // Convert to network format
        StructureSyncS2CPacket.StructureData networkData = new StructureSyncS2CPacket.StructureData(
            structureData.getName(),
            structureData.getAuthor(),
            structureData.getDescription(),
            structureData.getCategory(),
            structureData.getGuiPath(),
            structureData.getIconPath(),
            structureData.getTier(),
            structureData.getSubtier(),
            structureData.getEnergyConsumption(),
            structureData.isOnlyItems(),
            structureData.getRequiredItems(),
            structureData.getPattern(),
            isOfficial
        );

        // Create and send packet
        StructureSyncS2CPacket packet = new StructureSyncS2CPacket(networkData);
        PacketDistributor.sendToPlayer(player, packet);
    }

    /**
     * Syncs all known structures to a player based on their unlocked progression.
     *
     * @param player The player to sync structures to
     */
    public static void syncStructuresToPlayer(ServerPlayer player) {
        // Get player's progression
        PlayerProgression progression = ProgressionHandler.getProgression(player.getUUID());

        // Send structures to player based on their tier and completed subtiers
        for (StructureLoader.StructureData structure : StructureLoader.getServerStructures()) {
            // The checks run in order and the first match wins. An unlocked structure is sent
            // whatever its category or tier. Any "custom" category, matched case-insensitively, is
            // sent whatever its tier. Everything else needs a tier above 0, so a structure with
            // tier 0 or below is never sent unless it is unlocked or custom.
            boolean shouldSend = false;

            // Always send if already unlocked
            if (progression.isStructureUnlocked(structure.getName())) {
                shouldSend = true;
            }
            // Send custom structures (not tied to tiers)
            else if ("custom".equalsIgnoreCase(structure.getCategory())) {
                shouldSend = true;
            }
            // Send tier-based structures if player has reached the tier and completed the required subtier
            else if (structure.getTier() > 0 && progression.getTier() >= structure.getTier()) {
                // Check if structure has a subtier requirement (check if it's not null and not empty)
                String requiredSubtier = structure.getSubtier();
                // A null or empty subtier means reaching the tier is enough. Otherwise the named
                // subtier must also be completed.
                if (requiredSubtier == null || requiredSubtier.isEmpty() || progression.hasCompletedSubtier(requiredSubtier)) {
                    shouldSend = true;
                }
            }

            if (shouldSend) {
                // Each matching structure goes out as its own packet.
                sendStructureToPlayer(player, structure);
            }
        }
    }
}
