/*
 * Registers the mod's six custom network payloads on a channel versioned "1.0" and offers thin
 * wrappers for sending them. Three payloads go from client to server: pet position toggle, skin
 * change and skin consume. Three go from server to client: pet animation, overlay update and ore
 * highlight data. Each registration binds a payload's TYPE and STREAM_CODEC to its static handle
 * method, so a new packet class needs an entry here before it can be sent or received. A log line
 * follows each registration, so a failure shows which packet was last reached.
 */
package com.telsalor.nexus.companion.networking;

import com.telsalor.nexus.companion.InfinityNexusCompanion;
import com.telsalor.nexus.companion.networking.packet.ChangePetSkinPacket;
import com.telsalor.nexus.companion.networking.packet.ConsumePetSkinPacket;
import com.telsalor.nexus.companion.networking.packet.OreHighlightDataPacket;
import com.telsalor.nexus.companion.networking.packet.PetAnimationPacket;
import com.telsalor.nexus.companion.networking.packet.TogglePetPositionPacket;
import com.telsalor.nexus.companion.networking.packet.UpdateOverlayPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "infinity_nexus_companion")
public class ModMessages {

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets a connection go ahead when the other side lacks these payloads.
        // versioned ties the channel to "1.0", so a change to any codec here calls for a new
        // version string.
        final PayloadRegistrar registrar = event.registrar("infinity_nexus_companion")
                .versioned("1.0")
                .optional();

        InfinityNexusCompanion.LOGGER.info("[NETWORK] Registrando packets...");

        // Packet do cliente para servidor
        registrar.playToServer(
                TogglePetPositionPacket.TYPE,
                TogglePetPositionPacket.STREAM_CODEC,
                (payload, context) -> TogglePetPositionPacket.handle(payload, context)
        );
        InfinityNexusCompanion.LOGGER.info("[NETWORK] TogglePetPositionPacket registrado para C2S");

        registrar.playToServer(
                ChangePetSkinPacket.TYPE,
                ChangePetSkinPacket.STREAM_CODEC,
                (payload, context) -> ChangePetSkinPacket.handle(payload, context)
        );
        InfinityNexusCompanion.LOGGER.info("[NETWORK] ChangePetSkinPacket registrado para C2S");

        registrar.playToServer(
                ConsumePetSkinPacket.TYPE,
                ConsumePetSkinPacket.STREAM_CODEC,
                (payload, context) -> ConsumePetSkinPacket.handle(payload, context)
        );
        InfinityNexusCompanion.LOGGER.info("[NETWORK] ConsumePetSkinPacket registrado para C2S");

        // Packet do servidor para cliente
        registrar.playToClient(
                PetAnimationPacket.TYPE,
                PetAnimationPacket.STREAM_CODEC,
                (payload, context) -> PetAnimationPacket.handle(payload, context)
        );
        InfinityNexusCompanion.LOGGER.info("[NETWORK] PetAnimationPacket registrado para S2C");

        registrar.playToClient(
                UpdateOverlayPacket.TYPE,
                UpdateOverlayPacket.STREAM_CODEC,
                (payload, context) -> UpdateOverlayPacket.handle(payload, context)
        );
        InfinityNexusCompanion.LOGGER.info("[NETWORK] UpdateOverlayPacket registrado para S2C");

        registrar.playToClient(
                OreHighlightDataPacket.TYPE,
                OreHighlightDataPacket.STREAM_CODEC,
                (payload, context) -> OreHighlightDataPacket.handle(payload, context)
        );
        InfinityNexusCompanion.LOGGER.info("[NETWORK] OreHighlightDataPacket registrado para S2C");

        InfinityNexusCompanion.LOGGER.info("[NETWORK] Todos os packets registrados com sucesso!");
    }

    // Métodos utilitários para envio
    public static void sendToServer(CustomPacketPayload packet) {
        // Client side only: ClientPacketDistributor is a client class, so code on a dedicated
        // server must not reach this, and the payload must be one registered with playToServer
        // above.
        ClientPacketDistributor.sendToServer(packet);
    }

    public static void sendToPlayer(CustomPacketPayload packet, ServerPlayer player) {
        // This wrapper takes the packet first, while PacketDistributor takes the player first.
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void sendToClients(CustomPacketPayload packet) {
        // Sends to every connected player on the server, so it suits only playToClient payloads.
        PacketDistributor.sendToAllPlayers(packet);
    }
}
