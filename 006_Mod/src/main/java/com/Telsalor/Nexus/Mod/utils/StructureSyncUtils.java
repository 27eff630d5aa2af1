/*
 * Sends a saved structure's metadata and block grid to clients as a StructureSyncS2CPacket, either
 * to one player or to everyone online. Both methods copy the values through StructureData's
 * null-defaulting getters into the packet's own data record. Width, length and height are not
 * passed to it. The synced flag is forwarded to the packet unchanged.
 */
package com.Telsalor.Nexus.Mod.utils;

import com.Telsalor.Nexus.Mod.networking.packet.StructureSyncS2CPacket;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class StructureSyncUtils {
    /**
     * Send a structure to a specific player
     */
    public static void sendStructureToPlayer(ServerPlayer player, StructureSaver.StructureData structureData, boolean synced) {
        // The defaulting getters mean null name, author, description, category or difficulty
        // arrive as fallback text, while anchor and icon may still be null.
        StructureSyncS2CPacket.StructureData packetData = new StructureSyncS2CPacket.StructureData(
            structureData.getName(),
            structureData.getAuthor(),
            structureData.getDescription(),
            structureData.getCategory(),
            structureData.getDifficulty(),
            structureData.getAnchor(),
            structureData.getIcon(),
            structureData.getPattern()
        );
        
        // The packet goes straight onto this player's connection.
        player.connection.send(new StructureSyncS2CPacket(packetData, synced));
    }
    
    /**
     * Send a structure to all connected players
     */
    public static void broadcastStructureToAll(StructureSaver.StructureData structureData, MinecraftServer server, boolean synced) {
        // One packet-data object is built and shared by every packet sent in the loop below.
        StructureSyncS2CPacket.StructureData packetData = new StructureSyncS2CPacket.StructureData(
            structureData.getName(),
            structureData.getAuthor(),
            structureData.getDescription(),
            structureData.getCategory(),
            structureData.getDifficulty(),
            structureData.getAnchor(),
            structureData.getIcon(),
            structureData.getPattern()
        );
        
        // Only players online at the time of the call receive it, so players who join later do
        // not.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.connection.send(new StructureSyncS2CPacket(packetData, synced));
        }
    }
}
