/*
 * Handles a client's request to place a structure, optionally repeated as a row of copies ("zoop")
 * along one direction. The codec writes and reads the structure definition, position, yaw, an
 * optional direction and a count in one fixed order. The handler runs on the server's main thread.
 * It drops spectators and non-finite yaws, then replaces the client's definition with the server's
 * copy of the same name when one exists. Server copies must pass a progression check. The chosen
 * data must then pass isValid and SecurityChecks.checkPlacement before each copy is built. The
 * nested StructureData is the wire form of StructureLoader.StructureData, with bounds applied
 * while decoding.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.PlayerProgression;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.ProgressionHandler;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.PlaceStructure;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.SecurityChecks;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A null zoopDirection means a single placement, and zoopCount is then ignored by the handler.
 */
public record StructurePlacementC2SPacket(
        StructureData structure,
        BlockPos    position,
        float       rotationY,
        Direction   zoopDirection,
        int         zoopCount
) implements CustomPacketPayload {

    public static final Type<StructurePlacementC2SPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("satisfactory_build_tool", "structure_placement"));

    public static final StreamCodec<FriendlyByteBuf, StructurePlacementC2SPacket> STREAM_CODEC =
            StreamCodec.of(StructurePlacementC2SPacket::encode, StructurePlacementC2SPacket::decode);

    /**
     * The field order here must match decode exactly, because the buffer carries no field tags.
     */
    private static void encode(FriendlyByteBuf buf, StructurePlacementC2SPacket packet) {
        StructureData.encode(buf, packet.structure);
        buf.writeBlockPos(packet.position);
        buf.writeFloat(packet.rotationY);
        // A presence flag lets a null direction travel, since an enum alone cannot be absent;
        // decode reads the flag before deciding whether to read the enum.
        buf.writeBoolean(packet.zoopDirection != null);
        if (packet.zoopDirection != null) buf.writeEnum(packet.zoopDirection);
        // The count is written even without a direction, so the layout has the same shape either
        // way.
        buf.writeInt(packet.zoopCount);
    }

    private static StructurePlacementC2SPacket decode(FriendlyByteBuf buf) {
        StructureData structure = StructureData.decode(buf);
        BlockPos    position     = buf.readBlockPos();
        float       rotationY    = buf.readFloat();
        Direction   zoopDir      = buf.readBoolean() ? buf.readEnum(Direction.class) : null;
        int         zoopCount    = buf.readInt();
        return new StructurePlacementC2SPacket(structure, position, rotationY, zoopDir, zoopCount);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * enqueueWork moves the work onto the main server thread, so world edits and progression
     * lookups happen there and not on the network thread.
     */
    public static void handle(StructurePlacementC2SPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            if (player.isSpectator()) return;
            if (packet.position() == null) return;

            // NaN or infinite yaw is rejected before it reaches the rotation and direction math;
            // it is logged but the player is not told.
            if (!Float.isFinite(packet.rotationY())) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Player {} sent non-finite rotation",
                        player.getName().getString());
                return;
            }
            // With no direction exactly one copy is placed; otherwise the client's count goes
            // through clampZoop. For example, a null direction with zoopCount 50 still yields 1.
            int zoop = packet.zoopDirection() == null ? 1 : SecurityChecks.clampZoop(packet.zoopCount());


            // troca os dados enviados pelo cliente pela versão oficial do servidor quando existir uma com o mesmo nome
            StructureData structDataTransport = packet.structure();
            // Conversion also runs preprocessBlockStates on the client's pattern, even when the
            // server copy replaces the result on the next lines.
            StructureLoader.StructureData structureData = structDataTransport.toStructureData();
            // The lookup is by name, which toStructureData sets to "Unknown" when the client sent
            // none.
            StructureLoader.StructureData serverData = StructureLoader.getServerStructure(structureData.getName());
            if (serverData != null) {
                structureData = serverData;
            } else {
                // Marks the client-supplied definition as not coming from the server.
                structureData.setFromServer(false);
            }

            // estruturas oficiais do servidor
            if (serverData != null) {
                // ── Verificação de progressão ───────────
                // O servidor não confia no cliente para decidir se uma
                // estrutura está desbloqueada.
                PlayerProgression prog =
                        ProgressionHandler.getProgression(player.getUUID());
                // An explicit unlock for this structure name counts first; the tier rule below can
                // also grant access.
                boolean unlocked = prog.isStructureUnlocked(
                        structureData.getName());

                // Tier rule: the structure needs a tier above 0, the player's tier must be at
                // least that tier, and the subtier must be absent, empty or completed. For
                // example, structure tier 2 with no subtier and player tier 3 unlocks it, while a
                // tier 0 structure stays locked unless unlocked by name.
                if (!unlocked && structureData.getTier() > 0
                        && prog.getTier() >= structureData.getTier()
                        && (structureData.getSubtier() == null
                                || structureData.getSubtier().isEmpty()
                                || prog.hasCompletedSubtier(
                                        structureData.getSubtier()))) {
                    unlocked = true; // liberada pelo tier e subtier alcançados
                }

                // Only server structures reach this check; client-only structures skip progression
                // entirely.
                if (!unlocked) {
                    SatisfactoryBuildTool.LOGGER.warn(
                            "Player {} tried to place locked structure: {}",
                            player.getName().getString(),
                            structureData.getName());
                    player.sendSystemMessage(
                            Component.translatable(
                                            "message.satisfactory_build_tool.error_structure_locked")
                                    .withStyle(ChatFormatting.RED));
                    return;
                }
            }



            // Checks whichever definition was chosen, server copy or client copy; a failure gets a
            // generic translated message.
            if (structureData == null || !structureData.isValid()) {
                // Logs the name as the client sent it.
                SatisfactoryBuildTool.LOGGER.warn("Invalid structure received from client: {}", packet.structure().name());
                player.sendSystemMessage(
                        Component.translatable("message.satisfactory_build_tool.error_invalid_structure_received")
                                .withStyle(ChatFormatting.RED));
                return;
            }


            // checkPlacement returns null on success and a reason string otherwise, and it sees
            // only the base position and yaw, not each zoop copy.
            String secError = SecurityChecks.checkPlacement(
                    player, structureData, packet.position(), packet.rotationY());
            if (secError != null) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rejected placement from {}: {} (structure={})",
                        player.getName().getString(),
                        secError,
                        structureData.getName());
                // Não enviamos detalhes ao cliente.
                player.sendSystemMessage(
                        Component.translatable("message.satisfactory_build_tool.error_invalid_structure_received")
                                .withStyle(ChatFormatting.RED));
                return;
            }


            // Zoop copies sit end to end along the zoop direction, each checked by buildStructure.
            for (int i = 0; i < zoop; i++) {
                // Copy i sits i times the structure's size along the zoop direction, measured with
                // the facing derived from the yaw. For example, with size 4 the third copy (i = 2)
                // lands 8 blocks from the base; the first copy uses the base position without
                // computing a size.
                BlockPos at = i == 0 ? packet.position() : packet.position().relative(packet.zoopDirection(), i * PlaceStructure.getStructureSizeInDirection(
                        structureData, PlaceStructure.getDirectionFromYaw(packet.rotationY()), packet.zoopDirection()));
                PlaceStructure.buildStructure(structureData, at, packet.rotationY(), player);
            }
        });
    }

    /**
     * Pattern is nested as layers, then rows, then cell strings, matching the y, z and x loops in
     * decode.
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
            List<List<List<String>>> pattern
    ) {

        /**
         * Optional paths and subtier go out as empty strings, which decode turns back into null;
         * each list is written as a count followed by its elements.
         */
        public static void encode(FriendlyByteBuf buf, StructureData data) {
            buf.writeUtf(data.name);
            buf.writeUtf(data.author);
            buf.writeUtf(data.description);
            buf.writeUtf(data.category);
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

            buf.writeInt(data.pattern.size());
            for (List<List<String>> layer : data.pattern) {
                buf.writeInt(layer.size());
                for (List<String> row : layer) {
                    buf.writeInt(row.size());
                    for (String block : row) buf.writeUtf(block);
                }
            }
        }

        /**
         * Each string read has a maximum length and each count a range, and any breach throws
         * DecoderException, which aborts the packet.
         */
        public static StructureData decode(FriendlyByteBuf buf) {
            String name        = buf.readUtf(128);
            String author      = buf.readUtf(64);
            String description = buf.readUtf(512);
            String category    = buf.readUtf(128);
            String guiPath     = buf.readUtf(256);
            if (guiPath.isEmpty()) guiPath = null;
            String iconPath    = buf.readUtf(256);
            if (iconPath.isEmpty()) iconPath = null;
            int    tier        = buf.readInt();
            String subtier     = buf.readUtf(64);
            if (subtier.isEmpty()) subtier = null;
            int     energy     = buf.readInt();
            boolean onlyItems  = buf.readBoolean();

            int itemCount = buf.readInt();
            // The item count must be from 0 to 1024 before any items are read.
            if (itemCount < 0 || itemCount > 1024)
                throw new io.netty.handler.codec.DecoderException(
                        "requiredItemsCount OOB: " + itemCount);
            List<StructureLoader.RequiredItem> items = new java.util.ArrayList<>();
            for (int i = 0; i < itemCount; i++)
                items.add(new StructureLoader.RequiredItem(buf.readUtf(256), buf.readInt()));

            int height = buf.readInt();
            // Height, and each layer's length and row width below, must each lie from 0 to 1000.
            if (height < 0 || height > 1000)
                throw new io.netty.handler.codec.DecoderException("height OOB: " + height);
            List<List<List<String>>> pattern = new java.util.ArrayList<>();
            long totalCells = 0L;
            for (int y = 0; y < height; y++) {
                int length = buf.readInt();
                if (length < 0 || length > 1000)
                    throw new io.netty.handler.codec.DecoderException("length OOB: " + length);
                List<List<String>> layer = new java.util.ArrayList<>();
                for (int z = 0; z < length; z++) {
                    int width = buf.readInt();
                    if (width < 0 || width > 1000)
                        throw new io.netty.handler.codec.DecoderException("width OOB: " + width);
                    // totalCells accumulates across all rows of all layers and is checked before
                    // that row's strings are read. For example, ten full 1000 by 1000 layers reach
                    // exactly 10,000,000, and any further row is rejected.
                    totalCells += width;
                    if (totalCells > 10000000L)
                        throw new io.netty.handler.codec.DecoderException("pattern too large");
                    List<String> row = new java.util.ArrayList<>();
                    for (int x = 0; x < width; x++)
                        row.add(buf.readUtf(512));
                    layer.add(row);
                }
                pattern.add(layer);
            }

            return new StructureData(name, author, description, category, guiPath, iconPath,
                    tier, subtier, energy, onlyItems, items, pattern);
        }

        /**
         * A null name becomes "Unknown", and block states are preprocessed before the data is
         * returned for use.
         */
        public StructureLoader.StructureData toStructureData() {
            StructureLoader.StructureData data = new StructureLoader.StructureData(
                    name != null ? name : "Unknown",
                    author,
                    description,
                    category,
                    guiPath, iconPath,
                    tier, subtier,
                    energyConsumption,
                    onlyItems,
                    requiredItems,
                    pattern);
            data.preprocessBlockStates();
            return data;
        }
    }
}
