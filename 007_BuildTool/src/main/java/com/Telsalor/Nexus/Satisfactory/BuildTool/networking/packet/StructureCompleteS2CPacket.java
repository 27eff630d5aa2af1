/*
 * Tells the client that a structure has been completed, so it can add it to the client-side
 * structure tracker. The payload is a whole PlacedStructure flattened into fixed fields and
 * rebuilt field by field on arrival. Its dimension is sent as an identifier and turned back into a
 * level key.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet;

import com.Telsalor.Nexus.Satisfactory.BuildTool.client.ClientStructureTracker;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.PlacedStructure;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C: Notifica o cliente que uma estrutura acabou de ser completada.
 * O cliente registra a estrutura no ClientStructureTracker.
 */
public record StructureCompleteS2CPacket(PlacedStructure structure) implements CustomPacketPayload {

    public static final Type<StructureCompleteS2CPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("satisfactory_build_tool", "structure_complete_s2c"));

    public static final StreamCodec<FriendlyByteBuf, StructureCompleteS2CPacket> STREAM_CODEC =
            StreamCodec.ofMember(StructureCompleteS2CPacket::encode, StructureCompleteS2CPacket::decode);

    /**
     * Uses the same field order as StructureDestroyC2SPacket. decode must read UUID, name, min,
     * max, start, rotation and dimension in exactly this order, or every later field is misread.
     */
    public static void encode(StructureCompleteS2CPacket pkt, FriendlyByteBuf buf) {
        buf.writeUUID(pkt.structure.id());
        buf.writeUtf(pkt.structure.structureName());
        buf.writeBlockPos(pkt.structure.minPos());
        buf.writeBlockPos(pkt.structure.maxPos());
        buf.writeBlockPos(pkt.structure.startPos());
        buf.writeFloat(pkt.structure.rotation());
        buf.writeIdentifier(pkt.structure.level().identifier());
    }

    public static StructureCompleteS2CPacket decode(FriendlyByteBuf buf) {
        UUID id = buf.readUUID();
        String name = buf.readUtf();
        BlockPos minPos = buf.readBlockPos();
        BlockPos maxPos = buf.readBlockPos();
        BlockPos startPos = buf.readBlockPos();
        float rotation = buf.readFloat();
        Identifier dimLoc = buf.readIdentifier();
        // Rebuilds the dimension key under the DIMENSION registry from the sent identifier. For
        // example, a structure in the Nether comes back as the key for minecraft:the_nether.
        ResourceKey<Level> dimKey = ResourceKey.create(Registries.DIMENSION, dimLoc);

        return new StructureCompleteS2CPacket(
                new PlacedStructure(id, name, minPos, maxPos, startPos, rotation, dimKey)
        );
    }

    public static void handle(StructureCompleteS2CPacket pkt, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The work is queued to the client's main thread, so the tracker is only changed
            // there.
            ClientStructureTracker.addStructure(pkt.structure);
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
