/*
 * Empty network payload under skill:mute. StreamCodec.unit writes no bytes and decodes every
 * message to the one shared instance, so arrival is the whole signal.
 */
package com.telsalor.nexus.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Sinal de "mute" sem payload.
 */
public record MutePacket() implements CustomPacketPayload {
    public static final Type<MutePacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("skill", "mute"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MutePacket> STREAM_CODEC = StreamCodec.unit(new MutePacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
