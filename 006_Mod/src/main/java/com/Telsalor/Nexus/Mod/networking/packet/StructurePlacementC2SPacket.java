/*
 * Sends a structure blueprint, a target position and a Y rotation from client to server, where the
 * blueprint is turned into a StructureLoader.StructureData and built for the sending player. The
 * nested StructureData record owns the wire format for the blueprint, and the packet's own encode
 * and decode wrap it, appending the position and the rotation in that order. On the server, handle
 * converts the blueprint by reflection and checks isValid. It then either calls
 * PlaceStructure.buildStructure or logs a warning and sends the player a red error message.
 */
package com.Telsalor.Nexus.Mod.networking.packet;

import com.Telsalor.Nexus.Core.utils.GetResourceLocation;
import com.Telsalor.Nexus.Mod.InfinityNexusMod;
import com.Telsalor.Nexus.Mod.utils.PlaceStructure;
import com.Telsalor.Nexus.Mod.utils.StructureLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StructurePlacementC2SPacket(
    StructureData structure,
    BlockPos position,
    float rotationY) implements CustomPacketPayload {
  public static final CustomPacketPayload.Type<StructurePlacementC2SPacket> TYPE = new CustomPacketPayload.Type<>(
      GetResourceLocation
          .withNamespaceAndPath("infinity_nexus_mod", "structure_placement"));

  public static final StreamCodec<FriendlyByteBuf, StructurePlacementC2SPacket> STREAM_CODEC = StreamCodec
      .of(
          (buf, packet) -> StructurePlacementC2SPacket.encode(buf, packet),
          buf -> StructurePlacementC2SPacket.decode(buf));

  // Cria uma classe para representar StructureData de forma serializável
  public record StructureData(
      String name,
      String author,
      String description,
      String category,
      String difficulty,
      String anchor,
      List<List<List<String>>> pattern) {
    /**
     * Writes six strings, then the pattern as nested counts: an int layer count, then an int row
     * count for each layer, then an int entry count for each row followed by its entries. Null
     * optional strings and null entries are written as empty strings. For two layers of one row
     * with three entries each, the writes are 2, then 1, 3 and three strings, then 1, 3 and three
     * strings.
     */
    public static void encode(FriendlyByteBuf buf, StructureData data) {
      buf.writeUtf(data.name);
      buf.writeUtf(data.author != null ? data.author : "");
      buf.writeUtf(data.description != null ? data.description : "");
      buf.writeUtf(data.category != null ? data.category : "");
      buf.writeUtf(data.difficulty != null ? data.difficulty : "");
      buf.writeUtf(data.anchor != null ? data.anchor : "");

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
     * Reads in exactly the order encode writes. Fields are returned as read, so optional fields
     * that were null on the sending side arrive here as empty strings.
     */
    public static StructureData decode(FriendlyByteBuf buf) {
      String name = buf.readUtf();
      String author = buf.readUtf();
      String description = buf.readUtf();
      String category = buf.readUtf();
      String difficulty = buf.readUtf();
      String anchor = buf.readUtf();

      // Deserializa o padrão 3D
      int pattern_y = buf.readInt();
      // The initial capacity is the claimed count, capped by the bytes still readable and floored
      // at zero. A count of 1000 with 40 bytes left pre-sizes 40 slots. A negative count gives
      // capacity 0 and no loop iterations instead of an ArrayList exception.
      List<List<List<String>>> pattern = new ArrayList<>(Math.max(0, Math.min(pattern_y, buf.readableBytes())));
      for (int y = 0; y < pattern_y; y++) {
        int pattern_z = buf.readInt();
        List<List<String>> layer = new ArrayList<>(Math.max(0, Math.min(pattern_z, buf.readableBytes())));
        for (int z = 0; z < pattern_z; z++) {
          int pattern_x = buf.readInt();
          List<String> row = new ArrayList<>(Math.max(0, Math.min(pattern_x, buf.readableBytes())));
          for (int x = 0; x < pattern_x; x++) {
            row.add(buf.readUtf());
          }
          layer.add(row);
        }
        pattern.add(layer);
      }

      return new StructureData(name, author, description, category, difficulty, anchor, pattern);
    }

    // Converte para StructureLoader.StructureData quando necessário
    public StructureLoader.StructureData toStructureData() {
      // Cria um novo StructureLoader.StructureData vazio
      StructureLoader.StructureData data = new StructureLoader.StructureData();

      try {
        // Acessa os campos do StructureData através de reflexão
        Field[] fields = StructureLoader.StructureData.class.getDeclaredFields();

        // Each declared field of the target class is matched by name, and fields with other names
        // keep their defaults. Empty strings are turned back into null, undoing the null-to-empty
        // mapping done by encode.
        for (Field field : fields) {
          field.setAccessible(true);
          switch (field.getName()) {
            case "name":
              field.set(data, this.name);
              break;
            case "author":
              field.set(data, this.author.isEmpty() ? null : this.author);
              break;
            case "description":
              field.set(data, this.description.isEmpty() ? null : this.description);
              break;
            case "category":
              field.set(data, this.category.isEmpty() ? null : this.category);
              break;
            case "difficulty":
              field.set(data, this.difficulty.isEmpty() ? null : this.difficulty);
              break;
            case "anchor":
              field.set(data, this.anchor == null || this.anchor.isEmpty() ? null : this.anchor);
              break;
            case "pattern":
              field.set(data, this.pattern);
              break;
          }
        }

        // Runs only after the reflective assignments, on the filled object.
        data.preprocessBlockStates();
        return data;
      } catch (Exception e) {
        InfinityNexusMod.LOGGER.error("Erro ao converter StructureData: {}", e.getMessage(), e);
        return null;
      }
    }
  }

  /**
   * The structure comes first, then the position, then the rotation; decode reads them in this
   * same order.
   */
  private static void encode(FriendlyByteBuf buf, StructurePlacementC2SPacket packet) {
    StructureData.encode(buf, packet.structure);
    buf.writeBlockPos(packet.position);
    buf.writeFloat(packet.rotationY);
  }

  private static StructurePlacementC2SPacket decode(FriendlyByteBuf buf) {
    StructureData structure = StructureData.decode(buf);
    BlockPos position = buf.readBlockPos();
    float rotationY = buf.readFloat();
    return new StructurePlacementC2SPacket(structure, position, rotationY);
  }

  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }

  public static void handle(StructurePlacementC2SPacket packet, IPayloadContext context) {
    // enqueueWork runs the body on the main thread rather than on the network thread.
    context.enqueueWork(() -> {
      ServerPlayer player = (ServerPlayer) context.player();
      if (player == null)
        return;

      // Processa a colocação da estrutura no servidor
      StructureLoader.StructureData structureData = packet.structure().toStructureData();
      // A null from toStructureData and a failed isValid check take the same path: a warning with
      // the structure name and a red chat message to the player.
      if (structureData != null && structureData.isValid()) {
        PlaceStructure.buildStructure(structureData, packet.position(), packet.rotationY(),
            player);
      } else {
        InfinityNexusMod.LOGGER.warn("Estrutura inválida recebida do cliente: {}",
            packet.structure().name());
        player.sendSystemMessage(Component.literal(
            "Erro: Estrutura inválida recebida")
            .withStyle(ChatFormatting.RED));
      }
    });
  }
}
