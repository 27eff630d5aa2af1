/*
 * Network payload carrying an item string and two integers, base and bonus, under the
 * skill:bonus_log type. STREAM_CODEC writes them in declaration order as a UTF-8 string and two
 * var-ints, then rebuilds the record through its constructor, so both ends must keep that order.
 */
package com.telsalor.nexus.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record BonusLogPacket(String item, int base, int bonus) implements CustomPacketPayload {
    public static final Type<BonusLogPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("skill", "bonus_log"));

    public static final StreamCodec<RegistryFriendlyByteBuf, BonusLogPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, BonusLogPacket::item,
            ByteBufCodecs.VAR_INT, BonusLogPacket::base,
            ByteBufCodecs.VAR_INT, BonusLogPacket::bonus,
            BonusLogPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
