/*
 * Defines the server-to-client answer carrying the hop report for one cable face and channel: the
 * current and maximum hops, plus each destination with its distance and an item icon. The codec
 * writes the fixed fields and then a count-prefixed list. The decoder checks that count before
 * allocating anything. Handling passes the packet to HopsClientHandler on the client's main
 * thread.
 */
package com.Telsalor.Nexus.Cables.networking;

import com.Telsalor.Nexus.Cables.client.HopsClientHandler;
import com.Telsalor.Nexus.Cables.components.CableType;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record HopsResponsePacket(
        BlockPos pos,
        Direction face,
        CableType channel,
        int currentHops,
        int maxHops,
        List<Destination> destinations
) implements CustomPacketPayload {
    public static final Type<HopsResponsePacket> TYPE = new Type<>(Identifier.parse("infinity_nexus_cables:hops_response"));

    /**
     * Field order in the encoder and decoder must match exactly, including the per-destination
     * position, distance, icon sequence.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HopsResponsePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeBlockPos(pkt.pos);
                        buf.writeEnum(pkt.face);
                        buf.writeEnum(pkt.channel);
                        buf.writeVarInt(pkt.currentHops);
                        buf.writeVarInt(pkt.maxHops);
                        // The count prefix tells the decoder how many destination entries follow.
                        buf.writeVarInt(pkt.destinations.size());
                        for (Destination destination : pkt.destinations) {
                            buf.writeBlockPos(destination.targetPos());
                            buf.writeVarInt(destination.distance());
                            // The optional stack codec accepts the empty stack that air targets
                            // carry.
                            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, destination.icon());
                        }
                    },
                    buf -> {
                        BlockPos pos = buf.readBlockPos();
                        Direction face = buf.readEnum(Direction.class);
                        CableType channel = buf.readEnum(CableType.class);
                        int currentHops = buf.readVarInt();
                        int maxHops = buf.readVarInt();
                        int size = buf.readVarInt();
                        // Rejecting negative or oversized counts before new ArrayList(size)
                        // prevents a bad count from forcing a huge allocation; the
                        // DecoderException fails decoding of this packet.
                        if (size < 0 || size > 4096) {
                            throw new DecoderException("Invalid hops destination count: " + size);
                        }
                        List<Destination> destinations = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            destinations.add(new Destination(
                                    buf.readBlockPos(),
                                    buf.readVarInt(),
                                    ItemStack.OPTIONAL_STREAM_CODEC.decode(buf)
                            ));
                        }
                        // The decoded list is copied into an immutable one.
                        return new HopsResponsePacket(pos, face, channel, currentHops, maxHops, List.copyOf(destinations));
                    }
            );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HopsResponsePacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> HopsClientHandler.handle(pkt));
    }

    /**
     * One reachable target: its position, its hop distance, and the icon used to show it.
     */
    public record Destination(BlockPos targetPos, int distance, ItemStack icon) {}
}
