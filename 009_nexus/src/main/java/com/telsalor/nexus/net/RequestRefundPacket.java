/*
 * Payload carrying one node key as a UTF-8 string under skill:request_refund. The codec reads back
 * exactly the field it writes and does no checking, so an empty or unknown key arrives as sent and
 * the receiver must handle it.
 */
package com.telsalor.nexus.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Requests a refund of the node with the given key. */
public record RequestRefundPacket(String key) implements CustomPacketPayload {
    public static final Type<RequestRefundPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("skill", "request_refund"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestRefundPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, RequestRefundPacket::key,
            RequestRefundPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
