/*
 * Sends a structure blueprint plus a synced flag from server to client, where
 * ClientStructureSaver.saveStructureLocally stores it and the player gets a green confirmation.
 * Its nested StructureData mirrors the placement packet's blueprint format, with an added icon
 * string written after anchor. The packet's encode and decode place the synced flag after the
 * blueprint.
 */
package com.Telsalor.Nexus.Mod.networking.packet;

import com.Telsalor.Nexus.Core.utils.GetResourceLocation;
import com.Telsalor.Nexus.Mod.utils.ClientStructureSaver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StructureSyncS2CPacket(
    StructureData structure,
    boolean synced) implements CustomPacketPayload {
  public static final CustomPacketPayload.Type<StructureSyncS2CPacket> TYPE = new CustomPacketPayload.Type<>(
      GetResourceLocation
          .withNamespaceAndPath("infinity_nexus_mod", "structure_sync"));

  public static final StreamCodec<FriendlyByteBuf, StructureSyncS2CPacket> STREAM_CODEC = StreamCodec
      .of(
          (buf, packet) -> StructureSyncS2CPacket.encode(buf, packet),
          buf -> StructureSyncS2CPacket.decode(buf));

  // Create a serializable representation of StructureData directly in the packet
  public record StructureData(
      String name,
      String author,
      String description,
      String category,
      String difficulty,
      String anchor,
      String icon,
      List<List<List<String>>> pattern) {
    /**
     * The layout is seven strings, name through icon, followed by the same nested counts as the
     * placement packet. That means an int layer count, then an int row count for each layer, then
     * an int entry count for each row along with its entries. Null strings and null entries are
     * sent as empty strings.
     */
    public static void encode(FriendlyByteBuf buf, StructureData data) {
      // Serialize all the StructureData fields
      buf.writeUtf(data.name);
      buf.writeUtf(data.author != null ? data.author : "");
      buf.writeUtf(data.description != null ? data.description : "");
      buf.writeUtf(data.category != null ? data.category : "");
      buf.writeUtf(data.difficulty != null ? data.difficulty : "");
      buf.writeUtf(data.anchor != null ? data.anchor : "");
      buf.writeUtf(data.icon != null ? data.icon : "");

      // Serializa o padrão 3D
      buf.writeInt(data.pattern.size());
      for (List<List<String>> layer : data.pattern) {
        buf.writeInt(layer.size());
        for (List<String> row : layer) {
          buf.writeInt(row.size());
          for (String blockString : row) {
            buf.writeUtf(blockString != null ? blockString : "");
          }
        }
      }
    }

    /**
     * Must read in the order encode writes. Only anchor and icon are mapped back from empty to
     * null at the end; author, description, category and difficulty stay as empty strings when
     * they were null on the server.
     */
    public static StructureData decode(FriendlyByteBuf buf) {
      // Deserialize all the StructureData fields
      String name = buf.readUtf();
      String author = buf.readUtf();
      String description = buf.readUtf();
      String category = buf.readUtf();
      String difficulty = buf.readUtf();
      String anchor = buf.readUtf();
      String icon = buf.readUtf();

      // Deserializa o padrão 3D
      int pattern_y = buf.readInt();
      // The capacities use the counts exactly as read, so each list is pre-sized to its declared
      // layer, row or entry count.
      List<List<List<String>>> pattern = new ArrayList<>(pattern_y);
      for (int y = 0; y < pattern_y; y++) {
        int pattern_z = buf.readInt();
        List<List<String>> layer = new ArrayList<>(pattern_z);
        for (int z = 0; z < pattern_z; z++) {
          int pattern_x = buf.readInt();
          List<String> row = new ArrayList<>(pattern_x);
          for (int x = 0; x < pattern_x; x++) {
            row.add(buf.readUtf());
          }
          layer.add(row);
        }
        pattern.add(layer);
      }

      return new StructureData(name, author, description, category, difficulty, anchor.isEmpty() ? null : anchor,
          icon.isEmpty() ? null : icon, pattern);
    }
  }

  /**
   * The synced boolean trails the blueprint, so decode reads it last.
   */
  private static void encode(FriendlyByteBuf buf, StructureSyncS2CPacket packet) {
    StructureData.encode(buf, packet.structure);
    buf.writeBoolean(packet.synced);
  }

  private static StructureSyncS2CPacket decode(FriendlyByteBuf buf) {
    StructureData structure = StructureData.decode(buf);
    boolean synced = buf.readBoolean();
    return new StructureSyncS2CPacket(structure, synced);
  }

  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }

  public static void handle(StructureSyncS2CPacket packet, IPayloadContext context) {
    // enqueueWork moves the body onto the client's main thread, and the structure is saved before
    // the message is sent.
    context.enqueueWork(() -> {
      // Processa a estrutura recebida do servidor no cliente
      ClientStructureSaver.saveStructureLocally(packet.structure(), packet.synced());

      // Adiciona uma mensagem de confirmacao
      if (context.player() != null) {
        context.player().sendSystemMessage(
            Component
                .literal("Estrutura '" + packet.structure().name() + "' recebida e salva com sucesso!")
                .withStyle(ChatFormatting.GREEN));
      }
    });
  }
}
