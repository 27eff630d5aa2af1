/*
 * Empty client request for the level's cable metrics; the server answers with a metrics snapshot
 * and two flags that report whether the player holds the gamemaster and admin command permissions.
 * reply is public so that MetricsResetPacket can send the same answer after a reset.
 */
package com.Telsalor.Nexus.Cables.networking;

import com.Telsalor.Nexus.Cables.metrics.MetricsData;
import com.Telsalor.Nexus.Cables.metrics.MetricsManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record MetricsRequestPacket() implements CustomPacketPayload {
    public static final Type<MetricsRequestPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("infinity_nexus_cables", "metrics_request"));

    /**
     * The unit codec writes no bytes and always decodes to the same empty instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MetricsRequestPacket> STREAM_CODEC =
            StreamCodec.unit(new MetricsRequestPacket());

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MetricsRequestPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Senders that are not server players are ignored without a reply.
            if (context.player() instanceof ServerPlayer player) {
                reply(context, player);
            }
        });
    }

    public static void reply(IPayloadContext context, ServerPlayer player) {
        // Metrics are per level, so the snapshot covers only the player's current level.
        MetricsData data = MetricsManager.get(player.level());

        context.reply(new MetricsResponsePacket(
                data.snapshot(),
                player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER),
                player.permissions().hasPermission(Permissions.COMMANDS_ADMIN)
        ));
    }

    public static void sendToServer() {
        ClientPacketDistributor.sendToServer(new MetricsRequestPacket());
    }
}
