/*
 * Network payload pairing a boolean flag with a list of string keys under skill:force_sync. The
 * compact constructor copies the list into an unmodifiable one, so later changes to the caller's
 * list do not reach the packet. A null list or null element makes List.copyOf throw
 * NullPointerException. The codec sends the boolean, then a length-prefixed list of UTF-8 strings.
 */
package com.telsalor.nexus.net;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Флаги force, синхронизируемые полным сетом ({@code all + forced}).
 *
 * @param all    force на все способности
 * @param forced ключи отдельных способностей
 */
public record ForceSyncPacket(boolean all, List<String> forced) implements CustomPacketPayload {

    public ForceSyncPacket {
        forced = List.copyOf(forced);
    }

    public static final Type<ForceSyncPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("skill", "force_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ForceSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, ForceSyncPacket::all,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ForceSyncPacket::forced,
            ForceSyncPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
