/*
 * Tells a client that the structure with a given UUID is gone; the client handler removes it from
 * ClientStructureTracker on the client's main thread.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet;

import com.Telsalor.Nexus.Satisfactory.BuildTool.client.ClientStructureTracker;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StructureRemoveS2CPacket(UUID structureId) implements CustomPacketPayload {

    public static final Type<StructureRemoveS2CPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("satisfactory_build_tool", "structure_remove_s2c"));

    /**
     * ofMember takes an encoder whose first argument is the packet and whose second is the buffer,
     * which is why encode here is ordered (packet, buf).
     */
    public static final StreamCodec<FriendlyByteBuf, StructureRemoveS2CPacket> STREAM_CODEC = StreamCodec.ofMember(
            StructureRemoveS2CPacket::encode,
            StructureRemoveS2CPacket::decode
    );
    public static void encode(StructureRemoveS2CPacket packet, FriendlyByteBuf buf) {
        buf.writeUUID(packet.structureId);
    }

    public static StructureRemoveS2CPacket decode(FriendlyByteBuf buf) {
        return new StructureRemoveS2CPacket(buf.readUUID());
    }

    public static void handle(StructureRemoveS2CPacket packet, IPayloadContext context) {
        // Deferred to the main thread so the tracker is changed on the same thread that reads it.
        context.enqueueWork(() -> {
            ClientStructureTracker.removeStructure(packet.structureId);
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
