/*
 * Carries an empty client request that makes the server collect the player's marked toolkit items,
 * then refreshes the toolkit menu if one is open.
 */
package com.Telsalor.Nexus.Mod.networking.packet;

import com.Telsalor.Nexus.Core.utils.GetResourceLocation;
import com.Telsalor.Nexus.Mod.screen.toolkit.ToolkitMenu;
import com.Telsalor.Nexus.Mod.utils.ToolkitData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client asks the server to collect the marked toolkit items, then refreshes
 * the open toolkit menu.
 */
public record ToolkitCollectC2SPacket() implements CustomPacketPayload {
  public static final Type<ToolkitCollectC2SPacket> TYPE = new Type<>(GetResourceLocation
      .withNamespaceAndPath("infinity_nexus_mod", "toolkit_collect"));

  /**
   * The unit codec sends no bytes and always decodes to the same instance.
   */
  public static final StreamCodec<FriendlyByteBuf, ToolkitCollectC2SPacket> STREAM_CODEC =
      StreamCodec.unit(new ToolkitCollectC2SPacket());

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }

  public static void handle(ToolkitCollectC2SPacket packet, IPayloadContext context) {
    context.enqueueWork(() -> {
      if (context.player() instanceof ServerPlayer sp) {
        // Collection runs before the refresh so the menu reflects the state left by
        // collectMarkedItems. Collection happens even when no toolkit menu is open; only the
        // refresh depends on the open menu.
        ToolkitData.collectMarkedItems(sp);
        AbstractContainerMenu menu = sp.containerMenu;
        if (menu instanceof ToolkitMenu tk) {
          tk.refreshFromToolkit();
        }
      }
    });
  }
}
