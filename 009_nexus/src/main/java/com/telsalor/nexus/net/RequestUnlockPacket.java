/*
 * Payload of one node key string registered as skill:request_unlock, encoded and decoded as a
 * single UTF-8 field. No check happens in this record that the key exists or that the node borders
 * an unlocked one.
 */
package com.telsalor.nexus.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Requests unlocking the node with the given key. */
public record RequestUnlockPacket(String key) implements CustomPacketPayload {
    public static final Type<RequestUnlockPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("skill", "request_unlock"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestUnlockPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, RequestUnlockPacket::key,
            RequestUnlockPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
