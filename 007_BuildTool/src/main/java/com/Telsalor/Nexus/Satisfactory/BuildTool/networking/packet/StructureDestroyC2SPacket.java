/*
 * Carries a client's request to destroy a placed structure, and the server decides whether that
 * player may do it. The client sends the full PlacedStructure, encoded the same way as the
 * completion packet, but handle treats those fields as claims. It drops spectators and incomplete
 * data, rejects a non-finite rotation, asks ServerPlacedTracker for a denial reason, and checks
 * world interaction rights at the start position. Only then does it destroy the blocks and remove
 * the id from the tracker. Each rejection past the basic guards is logged with the player's name.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.PlacedStructure;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ServerPlacedTracker;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureDestroyer;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S: Pede pro servidor destruir uma estrutura.
 * Servidor valida spectator + dados do packet + tracker + mayInteract antes de
 * destruir de fato.
 */
public record StructureDestroyC2SPacket(PlacedStructure structure) implements CustomPacketPayload {

    public static final Type<StructureDestroyC2SPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("satisfactory_build_tool", "structure_destroy_c2s"));

    public static final StreamCodec<FriendlyByteBuf, StructureDestroyC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(StructureDestroyC2SPacket::encode, StructureDestroyC2SPacket::decode);

    public static void encode(StructureDestroyC2SPacket pkt, FriendlyByteBuf buf) {
        buf.writeUUID(pkt.structure.id());
        buf.writeUtf(pkt.structure.structureName());
        buf.writeBlockPos(pkt.structure.minPos());
        buf.writeBlockPos(pkt.structure.maxPos());
        buf.writeBlockPos(pkt.structure.startPos());
        buf.writeFloat(pkt.structure.rotation());
        buf.writeIdentifier(pkt.structure.level().identifier());
    }

    /**
     * Rotation arrives as raw float bits, so NaN or infinity can decode here. handle is where
     * those values are refused.
     */
    public static StructureDestroyC2SPacket decode(FriendlyByteBuf buf) {
        UUID id = buf.readUUID();
        String name = buf.readUtf();
        BlockPos minPos = buf.readBlockPos();
        BlockPos maxPos = buf.readBlockPos();
        BlockPos startPos = buf.readBlockPos();
        float rotation = buf.readFloat();
        Identifier dimLoc = buf.readIdentifier();
        ResourceKey<Level> dimKey = ResourceKey.create(Registries.DIMENSION, dimLoc);

        return new StructureDestroyC2SPacket(
                new PlacedStructure(id, name, minPos, maxPos, startPos, rotation, dimKey)
        );
    }

    public static void handle(StructureDestroyC2SPacket pkt, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (player.isSpectator()) return;
            // The id is what untrack removes later, so a request without one is dropped here
            // without logging.
            if (pkt.structure() == null || pkt.structure().id() == null) return;
            // Float.isFinite is false for NaN and both infinities. For example, a rotation of NaN
            // is refused before any tracker lookup.
            if (!Float.isFinite(pkt.structure().rotation())) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Player {} sent destroy with non-finite rotation",
                        player.getName().getString());
                return;
            }

            // Tracker decide se o jogador pode destruir esta estrutura.
            String deny = ServerPlacedTracker.canDestroy(player, pkt.structure());
            if (deny != null) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rejected destroy from {}: {} (structure={})",
                        player.getName().getString(), deny, pkt.structure().structureName());
                return;
            }

            // mayInteract: checagem extra de permissao na posicao inicial.
            if (!player.level().mayInteract(player, pkt.structure().startPos())) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rejected destroy from {}: mayInteract denied", player.getName().getString());
                return;
            }

            StructureDestroyer.destroyStructure(player, pkt.structure());
            // Runs after destroyStructure, so the entry leaves the tracker only once destruction
            // has been carried out for this request.
            ServerPlacedTracker.untrack(pkt.structure().id());
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
