/*
 * Declares the mod's network channel and routes every payload between client and server. register
 * adds eight payload types under the satisfactory_build_tool namespace: five client-to-server
 * requests (place, destroy, clear area, set color, set material) and three server-to-client
 * updates (sync, complete, remove). Each registration pairs a payload's TYPE with its STREAM_CODEC
 * and forwards the decoded packet to that packet's static handle method. The two send helpers wrap
 * NeoForge's distributors, so other code can send any registered payload without naming those
 * distributors.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.networking;

import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.AreaClearC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.SetColorC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.SetMaterialC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructureCompleteS2CPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructureDestroyC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructurePlacementC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructureRemoveS2CPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructureSyncS2CPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registra todos os packets do mod.
 */
public class ModMessages {

    /**
     * Runs when NeoForge fires the payload registration event. A payload left out here cannot be
     * sent or received, so every new packet class needs its own playToServer or playToClient call
     * below.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The version string is part of the channel handshake, so client and server must register
        // the same value. It should change whenever a codec's byte layout changes.
        final PayloadRegistrar r = event.registrar("satisfactory_build_tool")
                .versioned("1.1");

        // C2S: colocar estrutura
        r.playToServer(
                StructurePlacementC2SPacket.TYPE,
                StructurePlacementC2SPacket.STREAM_CODEC,
                (packet, context) -> StructurePlacementC2SPacket.handle(packet, context)
        );

        // C2S: destruir estrutura
        r.playToServer(
                StructureDestroyC2SPacket.TYPE,
                StructureDestroyC2SPacket.STREAM_CODEC,
                (packet, context) -> StructureDestroyC2SPacket.handle(packet, context)
        );

        // C2S: limpar area
        r.playToServer(
                AreaClearC2SPacket.TYPE,
                AreaClearC2SPacket.STREAM_CODEC,
                (packet, context) -> AreaClearC2SPacket.handle(packet, context)
        );

        // S2C: sincronizar estruturas ja colocadas
        r.playToClient(
                StructureSyncS2CPacket.TYPE,
                StructureSyncS2CPacket.STREAM_CODEC,
                (packet, context) -> StructureSyncS2CPacket.handle(packet, context)
        );

        // C2S: setar cor selecionada no build tool
        r.playToServer(
                SetColorC2SPacket.TYPE,
                SetColorC2SPacket.STREAM_CODEC,
                (packet, context) -> SetColorC2SPacket.handle(packet, context)
        );

        // C2S: setar material selecionado no build tool
        r.playToServer(
                SetMaterialC2SPacket.TYPE,
                SetMaterialC2SPacket.STREAM_CODEC,
                (packet, context) -> SetMaterialC2SPacket.handle(packet, context)
        );

        // S2C: estrutura completada
        r.playToClient(
                StructureCompleteS2CPacket.TYPE,
                StructureCompleteS2CPacket.STREAM_CODEC,
                (packet, context) -> StructureCompleteS2CPacket.handle(packet, context)
        );

        // S2C: remover estrutura
        r.playToClient(
                StructureRemoveS2CPacket.TYPE,
                StructureRemoveS2CPacket.STREAM_CODEC,
                (packet, context) -> StructureRemoveS2CPacket.handle(packet, context)
        );
    }

    /**
     * Envia packet do cliente para o servidor.
     */
    public static void sendToServer(CustomPacketPayload packet) {
        // ClientPacketDistributor is a client-side class, so this helper is only for code running
        // on the client. The payload should be one registered with playToServer.
        ClientPacketDistributor.sendToServer(packet);
    }

    /**
     * Envia packet do servidor para um jogador especifico.
     */
    public static void sendToPlayer(CustomPacketPayload packet, ServerPlayer player) {
        // Reorders the arguments for PacketDistributor. The payload should be one registered with
        // playToClient, such as the sync, complete or remove packets.
        PacketDistributor.sendToPlayer(player, packet);
    }
}
