/*
 * Network payload holding one action string, registered as skill:charge_ability. Its codec writes
 * only that UTF-8 string and reads it back into a new record, so any added field needs an entry in
 * both the record and the composite codec.
 */
package com.telsalor.nexus.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Pacote que carrega a ação de habilidade a executar.
 *
 * @param action ID da ação
 */
public record ChargeAbilityPacket(String action) implements CustomPacketPayload {
    public static final Type<ChargeAbilityPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("skill", "charge_ability"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ChargeAbilityPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ChargeAbilityPacket::action,
            ChargeAbilityPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
