/*
 * Sends a face configuration for one side of a cable block from the client to the server and
 * applies it there. sendToServer builds the packet on the client. On arrival, handle rejects the
 * packet unless the config's own face matches the named face, the sender is a non-spectator server
 * player within reach of a loaded block they may interact with, and the block entity there is a
 * cable.
 */
package com.Telsalor.Nexus.Cables.networking;

import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.FaceConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Cliente → servidor. Aplica el {@link FaceConfig} a la cara indicada de la cable BE.
 */
public record SetFaceConfigPacket(BlockPos pos, Direction face, FaceConfig config) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SetFaceConfigPacket> TYPE =
            new Type<>(Identifier.parse("infinity_nexus_cables:set_face_config"));

    /**
     * Encoding order is position, face, then the config through its own codec; decoding reads the
     * values back in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetFaceConfigPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeBlockPos(pkt.pos);
                        buf.writeEnum(pkt.face);
                        FaceConfig.STREAM_CODEC.encode(buf, pkt.config);
                    },
                    buf -> new SetFaceConfigPacket(
                            buf.readBlockPos(),
                            buf.readEnum(Direction.class),
                            FaceConfig.STREAM_CODEC.decode(buf)
                    )
            );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetFaceConfigPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // Si la cara no coincide con la de la config, descartar.
            if (pkt.config == null || pkt.face != pkt.config.face()) return;
            // Defensa en profundidad: spectator, distancia al bloque y mayInteract.
            if (player.isSpectator()) return;
            ServerLevel level = player.level();
            // Positions that are not loaded are ignored, so the handler only acts on chunks that
            // are already present.
            if (!level.isLoaded(pkt.pos)) return;
            // Adds one block of slack over the player's interaction range, and compares squared
            // distances to avoid a square root. Example: a range of 4.5 becomes 5.5, so the block
            // centre must lie within a squared distance of 30.25.
            double reach = player.blockInteractionRange() + 1.0;
            if (player.distanceToSqr(pkt.pos.getX() + 0.5, pkt.pos.getY() + 0.5, pkt.pos.getZ() + 0.5) > reach * reach) return;
            if (!level.mayInteract(player, pkt.pos)) return;
            // Any other block entity, or none at all, is silently ignored. The cable applies the
            // config itself.
            BlockEntity be = level.getBlockEntity(pkt.pos);
            if (be instanceof CableBlockEntity cable) {
                cable.setFaceConfig(pkt.face, pkt.config);
            }
        });
    }

    public static void sendToServer(BlockPos pos, Direction face, FaceConfig config) {
        // Does nothing when there is no local player, such as outside a world, so calling it then
        // sends nothing.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            player.connection.send(new SetFaceConfigPacket(pos, face, config));
        }
    }
}
