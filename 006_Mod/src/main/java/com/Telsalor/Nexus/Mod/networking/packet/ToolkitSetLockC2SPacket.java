/*
 * Sends a slot index and a lock flag from client to server, which passes both to setSlotLock on
 * the player's open toolkit menu.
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
 * Client asks the server to mark toolkit slot {@code slot} locked/unlocked
 * in the toolkit menu the player has open.
 */
public record ToolkitSetLockC2SPacket(int slot, boolean locked) implements CustomPacketPayload {
  public static final Type<ToolkitSetLockC2SPacket> TYPE = new Type<>(GetResourceLocation
      .withNamespaceAndPath("infinity_nexus_mod", "toolkit_set_lock"));

  /**
   * The slot is written as a VarInt and the flag as a boolean byte, in the order listed, and the
   * constructor receives them in that same order.
   */
  public static final StreamCodec<FriendlyByteBuf, ToolkitSetLockC2SPacket> STREAM_CODEC =
      StreamCodec.composite(
          ByteBufCodecs.VAR_INT, ToolkitSetLockC2SPacket::slot,
          ByteBufCodecs.BOOL, ToolkitSetLockC2SPacket::locked,
          ToolkitSetLockC2SPacket::new);

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }

  public static void handle(ToolkitSetLockC2SPacket packet, IPayloadContext context) {
    context.enqueueWork(() -> {
      // Nothing happens unless the sender is a ServerPlayer with a ToolkitMenu open, and
      // enqueueWork runs this check on the server's main thread.
      if (context.player() instanceof ServerPlayer sp
          && sp.containerMenu instanceof ToolkitMenu tk) {
        tk.setSlotLock(packet.slot(), packet.locked());
      }
    });
  }
}
