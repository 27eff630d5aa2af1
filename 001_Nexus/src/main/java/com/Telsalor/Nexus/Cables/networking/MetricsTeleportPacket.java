/*
 * Lets an operator jump to a block position that the cable metrics recorded as a slow process. The
 * client sends a dimension id and a position. On the server, handle checks that the sender is a
 * server player with admin command permission, that the dimension exists, and that the metrics
 * manager lists a slow process at that spot before teleporting. safeY picks a landing height just
 * above the recorded block.
 */
package com.Telsalor.Nexus.Cables.networking;

import com.Telsalor.Nexus.Cables.metrics.MetricsManager;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record MetricsTeleportPacket(Identifier dimension, BlockPos pos) implements CustomPacketPayload {
    public static final Type<MetricsTeleportPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath("infinity_nexus_cables", "metrics_teleport"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MetricsTeleportPacket> STREAM_CODEC =
            StreamCodec.composite(
                    Identifier.STREAM_CODEC, MetricsTeleportPacket::dimension,
                    BlockPos.STREAM_CODEC, MetricsTeleportPacket::pos,
                    MetricsTeleportPacket::new
            );

    @NotNull
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MetricsTeleportPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            if (!player.permissions().hasPermission(Permissions.COMMANDS_ADMIN)) {
                return;
            }
            // The raw identifier is turned into a dimension key. An unknown id yields a null level
            // below, and the request is then ignored.
            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, packet.dimension);
            MinecraftServer server = player.level().getServer();
            if (server == null) {
                return;
            }
            ServerLevel target = server.getLevel(dimension);
            if (target == null) {
                return;
            }
            // Only positions currently recorded as slow processes are accepted, so any other
            // position sent by the client leads to no teleport.
            if (!MetricsManager.get(player.level()).hasSlowProcessAt(dimension, packet.pos)) {
                return;
            }
            // X and Z are offset by 0.5 to land at the block's centre. The empty relative-movement
            // set makes all coordinates absolute, and the player's current yaw and pitch are kept.
            player.teleportTo(target, packet.pos.getX() + 0.5, safeY(target, packet.pos), packet.pos.getZ() + 0.5,
                    Set.of(), player.getYRot(), player.getXRot(), true);
        });
    }

    public static void sendToServer(Identifier dimension, BlockPos pos) {
        ClientPacketDistributor.sendToServer(new MetricsTeleportPacket(dimension, pos));
    }

    /**
     * Tries the three heights above pos and returns the first feet Y where both the feet block and
     * the head block have no collision shape and no fluid. Example: for pos Y 64 with 65 and 66
     * free, it returns 65. If no pair up to feet 67 fits, it falls back to 65.0, one block above
     * pos.
     */
    private static double safeY(ServerLevel level, BlockPos pos) {
        for (int dy = 1; dy <= 3; dy++) {
            BlockPos feet = pos.above(dy);
            BlockPos head = feet.above();
            if (level.getBlockState(feet).getCollisionShape(level, feet).isEmpty() && level.getFluidState(feet).isEmpty()
                    && level.getBlockState(head).getCollisionShape(level, head).isEmpty() && level.getFluidState(head).isEmpty()) {
                return feet.getY();
            }
        }
        return pos.getY() + 1.0;
    }
}
