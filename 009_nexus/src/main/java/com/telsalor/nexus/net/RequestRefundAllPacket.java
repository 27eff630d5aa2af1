/*
 * Empty payload under skill:request_refund_all. Its unit codec sends no bytes, and every decode
 * yields the single instance created here, so the request carries no parameters.
 */
package com.telsalor.nexus.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Requests a refund of all nodes at once. */
public record RequestRefundAllPacket() implements CustomPacketPayload {
    public static final Type<RequestRefundAllPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("skill", "request_refund_all"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestRefundAllPacket> STREAM_CODEC = StreamCodec.unit(new RequestRefundAllPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
