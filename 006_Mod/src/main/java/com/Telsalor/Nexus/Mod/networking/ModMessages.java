/*
 * Sets up the mod's network channel and wraps the two send directions. register declares eight
 * payloads under the infinity_nexus_mod namespace with version 1.0: six travel from client to
 * server and two from server to client, each with its own stream codec and handler. sendToServer
 * and sendToPlayer can only send a payload that was registered here for that direction.
 */
package com.Telsalor.Nexus.Mod.networking;

import com.Telsalor.Nexus.Mod.networking.packet.CreativityCopyC2SPacket;
import com.Telsalor.Nexus.Mod.networking.packet.OrbFlyC2SPacket;
import com.Telsalor.Nexus.Mod.networking.packet.StructurePlacementC2SPacket;
import com.Telsalor.Nexus.Mod.networking.packet.StructureSyncS2CPacket;
import com.Telsalor.Nexus.Mod.networking.packet.ToolkitCollectC2SPacket;
import com.Telsalor.Nexus.Mod.networking.packet.ToolkitHotbarC2SPacket;
import com.Telsalor.Nexus.Mod.networking.packet.ToolkitLocksS2CPacket;
import com.Telsalor.Nexus.Mod.networking.packet.ToolkitSetLockC2SPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's eight payloads and sends them.
 */
public class ModMessages {

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The client and the server must declare the same version string; if they differ, the
        // payloads of this namespace are treated as incompatible between them.
        final PayloadRegistrar r = event.registrar("infinity_nexus_mod")
                .versioned("1.0");

        // A playToServer handler runs on the server for payloads a client sent; playToClient, used
        // twice below, runs on the client.
        r.playToServer(OrbFlyC2SPacket.TYPE, OrbFlyC2SPacket.STREAM_CODEC, OrbFlyC2SPacket::handle);
        r.playToServer(CreativityCopyC2SPacket.TYPE, CreativityCopyC2SPacket.STREAM_CODEC, CreativityCopyC2SPacket::handle);
        r.playToServer(StructurePlacementC2SPacket.TYPE, StructurePlacementC2SPacket.STREAM_CODEC, StructurePlacementC2SPacket::handle);
        r.playToClient(StructureSyncS2CPacket.TYPE, StructureSyncS2CPacket.STREAM_CODEC, StructureSyncS2CPacket::handle);
        r.playToServer(ToolkitCollectC2SPacket.TYPE, ToolkitCollectC2SPacket.STREAM_CODEC, ToolkitCollectC2SPacket::handle);
        r.playToServer(ToolkitHotbarC2SPacket.TYPE, ToolkitHotbarC2SPacket.STREAM_CODEC, ToolkitHotbarC2SPacket::handle);
        r.playToServer(ToolkitSetLockC2SPacket.TYPE, ToolkitSetLockC2SPacket.STREAM_CODEC, ToolkitSetLockC2SPacket::handle);
        r.playToClient(ToolkitLocksS2CPacket.TYPE, ToolkitLocksS2CPacket.STREAM_CODEC, ToolkitLocksS2CPacket::handle);
    }

    /**
     * Uses the client-only distributor, so this may only be called from client code.
     */
    public static void sendToServer(CustomPacketPayload packet) {
        ClientPacketDistributor.sendToServer(packet);
    }

    /**
     * Sends the payload to that one connected player only.
     */
    public static void sendToPlayer(CustomPacketPayload packet, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, packet);
    }
}
