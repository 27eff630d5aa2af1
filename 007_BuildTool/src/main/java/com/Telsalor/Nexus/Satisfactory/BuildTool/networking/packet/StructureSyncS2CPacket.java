/*
 * Carries a full structure definition from server to client, where the handler saves it locally
 * and shows the player a confirmation. The nested StructureData mirrors the placement packet's
 * version but adds an isOfficial flag, writes null text fields as empty strings, and can
 * run-length encode the pattern. The encoder chooses compression from Config.enable_compression
 * and writes that choice as a flag, so the decoder follows the sender's choice rather than its own
 * config. Decoding applies the same count and cell bounds as the placement packet, and in
 * compressed form it also requires the runs to fill the declared dimensions exactly.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet;

import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ClientStructureSaver;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StructureSyncS2CPacket(StructureData structure) implements CustomPacketPayload {

    public static final Type<StructureSyncS2CPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath("satisfactory_build_tool", "structure_sync"));

    public static final StreamCodec<FriendlyByteBuf, StructureSyncS2CPacket> STREAM_CODEC = StreamCodec.of(
            StructureSyncS2CPacket::encode,
            StructureSyncS2CPacket::decode
    );

    private static void encode(FriendlyByteBuf buf, StructureSyncS2CPacket packet) {
        StructureData.encode(buf, packet.structure);
    }

    private static StructureSyncS2CPacket decode(FriendlyByteBuf buf) {
        return new StructureSyncS2CPacket(StructureData.decode(buf));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Saving happens first; the chat confirmation is sent only when the context has a player.
     */
    public static void handle(StructureSyncS2CPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientStructureSaver.saveStructureLocally(packet.structure);

            if (context.player() != null) {
                context.player().sendSystemMessage(
                        Component.translatable(
                                "message.satisfactory_build_tool.structure_received_saved",
                                packet.structure.name()
                        ).withStyle(net.minecraft.ChatFormatting.GREEN)
                );
            }
        });
    }

    /**
     * Field order in the record is also the wire order, with isOfficial written last after the
     * pattern.
     */
    public record StructureData(
            String name,
            String author,
            String description,
            String category,
            String guiPath,
            String iconPath,
            int tier,
            String subtier,
            int energyConsumption,
            boolean onlyItems,

            List<StructureLoader.RequiredItem> requiredItems,
            List<List<List<String>>> pattern,
            boolean isOfficial
    ) {
        public static void encode(FriendlyByteBuf buf, StructureData data) {
            buf.writeUtf(data.name);
            // Author, description and category are written as "" when null, but decode does not
            // turn them back into null, so they arrive as empty strings.
            buf.writeUtf(data.author != null ? data.author : "");
            buf.writeUtf(data.description != null ? data.description : "");
            buf.writeUtf(data.category != null ? data.category : "");
            buf.writeUtf(data.guiPath != null ? data.guiPath : "");
            buf.writeUtf(data.iconPath != null ? data.iconPath : "");
            buf.writeInt(data.tier);
            buf.writeUtf(data.subtier != null ? data.subtier : "");
            buf.writeInt(data.energyConsumption);
            buf.writeBoolean(data.onlyItems);

            buf.writeInt(data.requiredItems.size());
            for (StructureLoader.RequiredItem item : data.requiredItems) {
                buf.writeUtf(item.getItemId());
                buf.writeInt(item.getCount());
            }

            // Compression is chosen at encode time from config, and the flag goes on the wire so
            // the receiver needs no matching setting.
            boolean compress = Config.enable_compression;
            buf.writeBoolean(compress);

            // Height is written once before either layout, so decode can bound it before
            // branching.
            buf.writeInt(data.pattern.size());

            // The compressed form sends all layer lengths and row widths first, then the cells
            // flattened layer by layer, row by row, as runs.
            if (compress) {
                for (List<List<String>> layer : data.pattern) {
                    buf.writeInt(layer.size());
                    for (List<String> row : layer) {
                        buf.writeInt(row.size());
                    }
                }

                // pending holds the current value and run its count so far; null cells become ""
                // so they can be compared and written. For example, cells A, A, A, B are written
                // as (3, A), (1, B), then the 0 terminator.
                String pending = null;
                int run = 0;
                for (List<List<String>> layer : data.pattern) {
                    for (List<String> row : layer) {
                        for (String cell : row) {
                            String v = cell != null ? cell : "";
                            // A run is capped at 1,000,000 to match the decoder's bound, and
                            // longer stretches are split. For example, 1,500,000 equal cells
                            // become (1000000, v) and (500000, v).
                            if (pending != null && pending.equals(v) && run < 1000000) {
                                run++;
                            } else {
                                if (pending != null) {
                                    buf.writeInt(run);
                                    buf.writeUtf(pending);
                                }
                                pending = v;
                                run = 1;
                            }
                        }
                    }
                }
                // Flushes the last run, which the loop leaves pending.
                if (pending != null) {
                    buf.writeInt(run);
                    buf.writeUtf(pending);
                }
                // Every real run is at least 1, so a 0 count unambiguously marks the end.
                buf.writeInt(0);
            } else {
                // The uncompressed form interleaves counts and cell strings, the same layout the
                // placement packet uses.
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

            buf.writeBoolean(data.isOfficial);
        }

        /**
         * The text fields use readUtf's default length limit, while item ids and cell strings have
         * explicit caps.
         */
        public static StructureData decode(FriendlyByteBuf buf) {
            String name = buf.readUtf();
            String author = buf.readUtf();
            String description = buf.readUtf();
            String category = buf.readUtf();
            String guiPath = buf.readUtf();
            if (guiPath.isEmpty()) guiPath = null;
            String iconPath = buf.readUtf();
            if (iconPath.isEmpty()) iconPath = null;
            int tier = buf.readInt();
            String subtier = buf.readUtf();
            if (subtier.isEmpty()) subtier = null;
            int energyConsumption = buf.readInt();
            boolean onlyItems = buf.readBoolean();

            // The count is bounded before it is used as the list's initial capacity.
            int reqCount = buf.readInt();
            if (reqCount < 0 || reqCount > 1024)
                throw new io.netty.handler.codec.DecoderException(
                        "requiredItemsCount OOB: " + reqCount);
            List<StructureLoader.RequiredItem> requiredItems = new ArrayList<>(reqCount);
            for (int i = 0; i < reqCount; i++) {
                String itemId = buf.readUtf(256);
                int count = buf.readInt();
                requiredItems.add(new StructureLoader.RequiredItem(itemId, count));
            }

            // This flag selects which of the two pattern layouts follows.
            boolean compress = buf.readBoolean();

            int height = buf.readInt();
            if (height < 0 || height > 1000)
                throw new io.netty.handler.codec.DecoderException("height OOB: " + height);
            List<List<List<String>>> pattern = new ArrayList<>(height);
            long totalCells = 0L;

            if (compress) {
                // dims[y][z] holds the width of row z in layer y, so the flat cell list can be cut
                // back into rows in encoder order.
                int[][] dims = new int[height][];
                for (int y = 0; y < height; y++) {
                    int length = buf.readInt();
                    if (length < 0 || length > 1000)
                        throw new io.netty.handler.codec.DecoderException("length OOB: " + length);
                    dims[y] = new int[length];
                    for (int z = 0; z < length; z++) {
                        int width = buf.readInt();
                        if (width < 0 || width > 1000)
                            throw new io.netty.handler.codec.DecoderException("width OOB: " + width);
                        dims[y][z] = width;
                        totalCells += width;
                        if (totalCells > 10000000L)
                            throw new io.netty.handler.codec.DecoderException("pattern too large");
                    }
                }

                List<String> flat = new ArrayList<>();
                while (true) {
                    int run = buf.readInt();
                    // 0 is the terminator written by encode, not an empty run.
                    if (run == 0) break;
                    if (run < 0 || run > 1000000)
                        throw new io.netty.handler.codec.DecoderException("run OOB: " + run);
                    String value = buf.readUtf(512);
                    for (int i = 0; i < run; i++) {
                        flat.add(value);
                        // The overflow check runs per added cell, so one large run cannot grow the
                        // list past the declared cell total.
                        if (flat.size() > totalCells)
                            throw new io.netty.handler.codec.DecoderException("runs overflow dims");
                    }
                }
                // The runs must fill the dimensions exactly; too few cells would otherwise leave
                // rows short.
                if (flat.size() != totalCells)
                    throw new io.netty.handler.codec.DecoderException(
                            "runs underfill dims: " + flat.size() + " != " + totalCells);

                // idx walks the flat list in the same layer, row, cell order the encoder used.
                int idx = 0;
                for (int y = 0; y < height; y++) {
                    List<List<String>> layer = new ArrayList<>(dims[y].length);
                    for (int z = 0; z < dims[y].length; z++) {
                        List<String> row = new ArrayList<>(dims[y][z]);
                        for (int x = 0; x < dims[y][z]; x++) {
                            row.add(flat.get(idx++));
                        }
                        layer.add(row);
                    }
                    pattern.add(layer);
                }
            } else {
                for (int y = 0; y < height; y++) {
                    int length = buf.readInt();
                    if (length < 0 || length > 1000)
                        throw new io.netty.handler.codec.DecoderException("length OOB: " + length);
                    List<List<String>> layer = new ArrayList<>(length);
                    for (int z = 0; z < length; z++) {
                        int width = buf.readInt();
                        if (width < 0 || width > 1000)
                            throw new io.netty.handler.codec.DecoderException("width OOB: " + width);
                        totalCells += width;
                        if (totalCells > 10000000L)
                            throw new io.netty.handler.codec.DecoderException("pattern too large");
                        List<String> row = new ArrayList<>(width);
                        for (int x = 0; x < width; x++) {
                            row.add(buf.readUtf(512));
                        }
                        layer.add(row);
                    }
                    pattern.add(layer);
                }
            }

            // isOfficial follows the pattern in both layouts, so it is read after either branch.
            boolean isOfficial = buf.readBoolean();

            return new StructureData(
                    name, author, description, category,
                    guiPath, iconPath,
                    tier, subtier,
                    energyConsumption, onlyItems,
                    requiredItems,
                    pattern,
                    isOfficial
            );
        }
    }
}
