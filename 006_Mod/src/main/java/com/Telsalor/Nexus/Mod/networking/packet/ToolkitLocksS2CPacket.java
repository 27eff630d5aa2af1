/*
 * Sends a container id and an item stack list to the client, which hands the list to
 * applyClientLocks on its open ToolkitMenu.
 */
package com.Telsalor.Nexus.Mod.networking.packet;

import com.Telsalor.Nexus.Core.utils.GetResourceLocation;
import com.Telsalor.Nexus.Mod.screen.toolkit.ToolkitMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server push of the lock state for the open toolkit menu; the client applies
 * it only when the container id matches its open menu.
 */
public record ToolkitLocksS2CPacket(int containerId, List<ItemStack> locks)
    implements CustomPacketPayload {
  public static final Type<ToolkitLocksS2CPacket> TYPE = new Type<>(GetResourceLocation
      .withNamespaceAndPath("infinity_nexus_mod", "toolkit_locks"));

  /**
   * RegistryFriendlyByteBuf is needed because the item stack codec uses registry access.
   * OPTIONAL_LIST_STREAM_CODEC also allows empty stacks as list entries. The id is a VarInt
   * written before the list.
   */
  public static final StreamCodec<RegistryFriendlyByteBuf, ToolkitLocksS2CPacket> STREAM_CODEC =
      StreamCodec.composite(
          ByteBufCodecs.VAR_INT, ToolkitLocksS2CPacket::containerId,
          ItemStack.OPTIONAL_LIST_STREAM_CODEC, ToolkitLocksS2CPacket::locks,
          ToolkitLocksS2CPacket::new);

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }

  public static void handle(ToolkitLocksS2CPacket packet, IPayloadContext context) {
    context.enqueueWork(() -> {
      // Minecraft.getInstance ties this handler to the client. The containerId comparison drops a
      // packet aimed at a menu that is no longer open, such as after the player closed it and
      // opened another with a new id.
      Minecraft mc = Minecraft.getInstance();
      if (mc.player != null && mc.player.containerMenu instanceof ToolkitMenu tk
          && tk.containerId == packet.containerId()) {
        tk.applyClientLocks(packet.locks());
      }
    });
  }
}
