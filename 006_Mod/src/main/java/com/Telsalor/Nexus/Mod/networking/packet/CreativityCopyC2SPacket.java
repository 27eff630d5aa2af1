/*
 * Carries an empty client-to-server request that, once handled on the server's main thread, asks
 * Creativity.handleCopyRequest to act for the sending player.
 */
package com.Telsalor.Nexus.Mod.networking.packet;

import com.Telsalor.Nexus.Core.utils.GetResourceLocation;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Creativity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client request: run the Creativity orb copy action for the sending player
 * on the server.
 */
public record CreativityCopyC2SPacket() implements CustomPacketPayload {
  public static final Type<CreativityCopyC2SPacket> TYPE = new Type<>(GetResourceLocation
      .withNamespaceAndPath("infinity_nexus_mod", "creativity_copy"));

  /**
   * StreamCodec.unit writes no bytes and decodes to this one shared instance, which works because
   * the record has no fields.
   */
  public static final StreamCodec<FriendlyByteBuf, CreativityCopyC2SPacket> STREAM_CODEC =
      StreamCodec.unit(new CreativityCopyC2SPacket());

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }

  public static void handle(CreativityCopyC2SPacket packet, IPayloadContext context) {
    context.enqueueWork(() -> {
      // The instanceof check skips the call when the context player is not a ServerPlayer, so
      // nothing runs if there is no server-side player.
      if (context.player() instanceof ServerPlayer sp) Creativity.handleCopyRequest(sp);
    });
  }
}
