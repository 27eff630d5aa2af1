/*
 * Carries a list of block positions plus one origin position under skill:xray. of packs each
 * BlockPos into a long with asLong, keeping list order, and the codec sends that long array
 * followed by the origin. The receiver rebuilds the positions with BlockPos.of, as
 * XrayClient.onPacket does.
 */
package com.telsalor.nexus.net;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Envia ao cliente a lista de posições de blocos (raio-X) e a posição de origem.
 * As posições são codificadas como long via {@link BlockPos#asLong()}.
 */
public record XrayPacket(long[] packed, BlockPos origin) implements CustomPacketPayload {
    public static final Type<XrayPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("skill", "xray"));

    public static final StreamCodec<RegistryFriendlyByteBuf, XrayPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.LONG_ARRAY, XrayPacket::packed,
            BlockPos.STREAM_CODEC, XrayPacket::origin,
            XrayPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static XrayPacket of(List<BlockPos> positions, BlockPos origin) {
        // The array length equals the list size, so an empty list gives an empty array, which
        // XrayClient.onPacket ignores.
        long[] packed = new long[positions.size()];
        for (int i = 0; i < positions.size(); i++) {
            packed[i] = positions.get(i).asLong();
        }
        return new XrayPacket(packed, origin);
    }
}
