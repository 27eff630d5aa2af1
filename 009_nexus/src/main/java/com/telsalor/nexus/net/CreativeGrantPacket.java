/*
 * Network payload of two strings, branch then kind, under skill:creative_grant. The codec writes
 * and reads them in that order. Because both are strings, swapping the codec entries would
 * exchange the values on the receiving side without any error, and neither value is validated
 * here.
 */
package com.telsalor.nexus.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Grant de uso de uma habilidade em modo criativo.
 *
 * @param branch branch alvo
 * @param kind   tipo do grant
 */
public record CreativeGrantPacket(String branch, String kind) implements CustomPacketPayload {

    public static final Type<CreativeGrantPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("skill", "creative_grant"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CreativeGrantPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, CreativeGrantPacket::branch,
            ByteBufCodecs.STRING_UTF8, CreativeGrantPacket::kind,
            CreativeGrantPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
