/*
 * Carries a metrics snapshot from the server to the client, along with two permission flags,
 * encoded field by field through the paired write and read methods. write emits the total stats,
 * then each channel with its own hop buckets, then the global hop buckets, the slow-process list,
 * two timestamps and the flags. read consumes the same sequence in the same order and rebuilds the
 * snapshot. Every stats block is four longs, handled by writeStats and readStats. On arrival,
 * handle defers the client-side update to the game thread.
 */
package com.Telsalor.Nexus.Cables.networking;

import com.Telsalor.Nexus.Cables.client.MetricsClientHandler;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.metrics.MetricsSnapshot;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record MetricsResponsePacket(MetricsSnapshot snapshot, boolean canReset, boolean canTeleport) implements CustomPacketPayload {
    public static final Type<MetricsResponsePacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath("infinity_nexus_cables", "metrics_response"));

    /**
     * Both directions go through the private methods below, so a field added to one must be added
     * to the other at the same position, or every later value is read misaligned.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MetricsResponsePacket> STREAM_CODEC =
            StreamCodec.of(MetricsResponsePacket::write, MetricsResponsePacket::read);

    @NotNull
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static MetricsResponsePacket read(RegistryFriendlyByteBuf buf) {
        MetricsSnapshot.Stats total = readStats(buf);
        int channelCount = buf.readVarInt();
        // Counts are checked before the lists are allocated, so a corrupt varint cannot request a
        // huge ArrayList. At most one entry per CableType constant is accepted, and negative
        // counts are rejected.
        if (channelCount < 0 || channelCount > CableType.values().length) {
            throw new DecoderException("Invalid metrics channel count: " + channelCount);
        }
        List<MetricsSnapshot.ChannelStats> channels = new ArrayList<>(channelCount);
        for (int i = 0; i < channelCount; i++) {
            CableType channel = buf.readEnum(CableType.class);
            MetricsSnapshot.Stats stats = readStats(buf);
            int hopCount = buf.readVarInt();
            // Each channel may carry at most four hop buckets. write does not enforce this bound,
            // so snapshots built on the server must stay within it or decoding on the client fails
            // with a DecoderException.
            if (hopCount < 0 || hopCount > 4) {
                throw new DecoderException("Invalid channel hop count: " + hopCount);
            }
            List<MetricsSnapshot.HopStats> hops = new ArrayList<>(hopCount);
            for (int j = 0; j < hopCount; j++) {
                // Java evaluates arguments left to right, so the bucket varint is read before its
                // four stats longs, matching the order in write.
                hops.add(new MetricsSnapshot.HopStats(buf.readVarInt(), readStats(buf)));
            }
            channels.add(new MetricsSnapshot.ChannelStats(channel, stats, hops));
        }
        int hopCount = buf.readVarInt();
        if (hopCount < 0 || hopCount > 4) {
            throw new DecoderException("Invalid metrics hop bucket count: " + hopCount);
        }
        List<MetricsSnapshot.HopStats> hops = new ArrayList<>(hopCount);
        for (int i = 0; i < hopCount; i++) {
            hops.add(new MetricsSnapshot.HopStats(buf.readVarInt(), readStats(buf)));
        }
        int processCount = buf.readVarInt();
        // The slow-process list accepts up to 80 entries; like the hop limits, this bound is
        // checked only on the reading side.
        if (processCount < 0 || processCount > 80) {
            throw new DecoderException("Invalid metrics process count: " + processCount);
        }
        List<MetricsSnapshot.SlowProcess> processes = new ArrayList<>(processCount);
        for (int i = 0; i < processCount; i++) {
            // The field order must match the writes: channel enum, nanos long, moved and distance
            // varints, dimension identifier, block position, then face enum.
            processes.add(new MetricsSnapshot.SlowProcess(buf.readEnum(CableType.class), buf.readLong(),
                    buf.readVarInt(), buf.readVarInt(), buf.readIdentifier(), buf.readBlockPos(), buf.readEnum(Direction.class)));
        }
        // Two trailing longs follow the lists, the slow window elapsed time and the last activity
        // time, both in milliseconds, and then the two flags.
        long slowWindowElapsed = buf.readLong();
        long lastActivity = buf.readLong();
        boolean canReset = buf.readBoolean();
        boolean canTeleport = buf.readBoolean();
        return new MetricsResponsePacket(new MetricsSnapshot(total, channels, hops, processes, slowWindowElapsed,
                lastActivity), canReset, canTeleport);
    }

    private static void write(RegistryFriendlyByteBuf buf, MetricsResponsePacket packet) {
        writeStats(buf, packet.snapshot.total());
        buf.writeVarInt(packet.snapshot.channels().size());
        for (MetricsSnapshot.ChannelStats channel : packet.snapshot.channels()) {
            buf.writeEnum(channel.channel());
            writeStats(buf, channel.stats());
            buf.writeVarInt(channel.hops().size());
            for (MetricsSnapshot.HopStats hop : channel.hops()) {
                buf.writeVarInt(hop.bucket());
                writeStats(buf, hop.stats());
            }
        }
        buf.writeVarInt(packet.snapshot.hops().size());
        for (MetricsSnapshot.HopStats hop : packet.snapshot.hops()) {
            buf.writeVarInt(hop.bucket());
            writeStats(buf, hop.stats());
        }
        buf.writeVarInt(packet.snapshot.slowProcesses().size());
        for (MetricsSnapshot.SlowProcess process : packet.snapshot.slowProcesses()) {
            buf.writeEnum(process.channel());
            buf.writeLong(process.nanos());
            buf.writeVarInt(process.moved());
            buf.writeVarInt(process.distance());
            buf.writeIdentifier(process.dimension());
            buf.writeBlockPos(process.pos());
            buf.writeEnum(process.face());
        }
        buf.writeLong(packet.snapshot.slowWindowElapsedMillis());
        buf.writeLong(packet.snapshot.lastActivityEpochMillis());
        buf.writeBoolean(packet.canReset());
        buf.writeBoolean(packet.canTeleport());
    }

    public static void handle(MetricsResponsePacket packet, IPayloadContext context) {
        // Payload handlers may run off the main client thread; enqueueWork moves the update onto
        // it so the handler can touch game state.
        context.enqueueWork(() -> MetricsClientHandler.handle(packet));
    }

    /**
     * A stats block always takes exactly 32 bytes: four longs in the order attempts, operations,
     * amount, nanos. readStats passes them to the constructor in the same order.
     */
    private static void writeStats(RegistryFriendlyByteBuf buf, MetricsSnapshot.Stats stats) {
        buf.writeLong(stats.attempts());
        buf.writeLong(stats.operations());
        buf.writeLong(stats.amount());
        buf.writeLong(stats.nanos());
    }

    private static MetricsSnapshot.Stats readStats(RegistryFriendlyByteBuf buf) {
        return new MetricsSnapshot.Stats(buf.readLong(), buf.readLong(), buf.readLong(), buf.readLong());
    }
}
