/*
 * Pushes a module's overlay entry from the server to the client: an id, a line of text, a duration
 * and an icon identifier. All four are passed to ModuleOverlay on the client main thread.
 */
package com.telsalor.nexus.companion.networking.packet;

import com.telsalor.nexus.companion.client.overlay.ModuleOverlay;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpdateOverlayPacket(String moduleId, String text, int duration, Identifier icon) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<UpdateOverlayPacket> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "update_overlay"));

    /**
     * Encodes in record order: two UTF-8 strings, an int, then the identifier. The codec entries
     * and the constructor must stay in this order.
     */
    public static final StreamCodec<FriendlyByteBuf, UpdateOverlayPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, UpdateOverlayPacket::moduleId,
                    ByteBufCodecs.STRING_UTF8, UpdateOverlayPacket::text,
                    ByteBufCodecs.INT, UpdateOverlayPacket::duration,
                    Identifier.STREAM_CODEC, UpdateOverlayPacket::icon,
                    UpdateOverlayPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UpdateOverlayPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // ModuleOverlay takes the icon before the duration, unlike the record's field order.
            ModuleOverlay.updateModuleInfo(
                    packet.moduleId(), packet.text(), packet.icon(), packet.duration());
        });
    }
}
