/*
 * Carries a list of block positions, a color and a duration from the server to the client, where
 * OreHighlightClientHandler receives the data.
 */
package com.telsalor.nexus.companion.networking.packet;

import com.telsalor.nexus.companion.client.OreHighlightClientHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OreHighlightDataPacket(List<BlockPos> positions, int color, int duration) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<OreHighlightDataPacket> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "ore_highlight_data"));

    /**
     * Wire order is the position list (a count followed by each BlockPos), then color, then
     * duration; decoding builds a new ArrayList for the positions.
     */
    public static final StreamCodec<FriendlyByteBuf, OreHighlightDataPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.collection(ArrayList::new, BlockPos.STREAM_CODEC), OreHighlightDataPacket::positions,
                    ByteBufCodecs.INT, OreHighlightDataPacket::color,
                    ByteBufCodecs.INT, OreHighlightDataPacket::duration,
                    OreHighlightDataPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OreHighlightDataPacket packet, IPayloadContext context) {
        // Runs on the client main thread and passes the three fields unchanged to the client
        // handler.
        context.enqueueWork(() -> {
            OreHighlightClientHandler.receiveHighlightData(
                    packet.positions(), packet.color(), packet.duration());
        });
    }
}
