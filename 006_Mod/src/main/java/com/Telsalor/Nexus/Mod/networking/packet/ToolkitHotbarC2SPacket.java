/*
 * Sends one toolkit slot index from client to server, where it is passed to sendSlotToHotbar on
 * the toolkit menu the player has open.
 */
package com.Telsalor.Nexus.Mod.networking.packet;

import com.Telsalor.Nexus.Core.utils.GetResourceLocation;
import com.Telsalor.Nexus.Mod.screen.toolkit.ToolkitMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client asks the server to send toolkit slot {@code slot} into the player's
 * hotbar.
 */
public record ToolkitHotbarC2SPacket(int slot) implements CustomPacketPayload {
  public static final Type<ToolkitHotbarC2SPacket> TYPE = new Type<>(GetResourceLocation
      .withNamespaceAndPath("infinity_nexus_mod", "toolkit_hotbar"));

  /**
   * The slot is encoded as a VarInt, so values from 0 to 127 take a single byte.
   */
  public static final StreamCodec<FriendlyByteBuf, ToolkitHotbarC2SPacket> STREAM_CODEC =
      StreamCodec.composite(
          ByteBufCodecs.VAR_INT, ToolkitHotbarC2SPacket::slot,
          ToolkitHotbarC2SPacket::new);

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }

  public static void handle(ToolkitHotbarC2SPacket packet, IPayloadContext context) {
    context.enqueueWork(() -> {
      // Does nothing unless the sender is a ServerPlayer whose open container is a ToolkitMenu.
      // The slot value is passed on as received.
      if (context.player() instanceof ServerPlayer sp
          && sp.containerMenu instanceof ToolkitMenu tk) {
        tk.sendSlotToHotbar(packet.slot());
      }
    });
  }
}
