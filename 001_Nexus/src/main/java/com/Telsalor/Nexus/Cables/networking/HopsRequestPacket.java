/*
 * Defines the client-to-server request asking which destinations one extract face of a cable
 * reaches on a given channel, together with the server handler that answers with a
 * HopsResponsePacket. handle validates the player and the face on the server thread. build then
 * gathers destinations, from a redstone scan or from the cable network's insert lists, keeps the
 * closest entry per target, sorts them, and reports the farthest distance next to the configured
 * hop limit. sendToServer is the client-side entry point.
 */
package com.Telsalor.Nexus.Cables.networking;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.config.CableConfig;
import com.Telsalor.Nexus.Cables.network.CableNetwork;
import com.Telsalor.Nexus.Cables.network.RedstoneNetworkManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record HopsRequestPacket(
        BlockPos pos,
        Direction face,
        CableType channel
) implements CustomPacketPayload {
    public static final Type<HopsRequestPacket> TYPE = new Type<>(Identifier.parse("infinity_nexus_cables:hops_request"));

    /**
     * The encoder writes pos, face, then channel, and the decoder reads them in the same order;
     * both sides must change together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HopsRequestPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeBlockPos(pkt.pos);
                        buf.writeEnum(pkt.face);
                        buf.writeEnum(pkt.channel);
                    },
                    buf -> new HopsRequestPacket(
                            buf.readBlockPos(),
                            buf.readEnum(Direction.class),
                            buf.readEnum(CableType.class)
                    )
            );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HopsRequestPacket pkt, IPayloadContext ctx) {
        // The check and the reply run on the main server thread, where level and block-entity
        // access is done.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (player.isSpectator()) return;
            ServerLevel level = player.level();
            if (!level.isLoaded(pkt.pos)) return;

            // Allowing one block beyond the player's interaction range; comparing squared
            // distances to the block centre avoids a square root. For example, a range of 4.5
            // gives 5.5, so the limit is 30.25.
            double reach = player.blockInteractionRange() + 1.0;

            if (player.distanceToSqr(
                    pkt.pos.getX() + 0.5,
                    pkt.pos.getY() + 0.5,
                    pkt.pos.getZ() + 0.5
            ) > reach * reach) return;

            // Every failed check returns without replying, so the client receives nothing for an
            // invalid request.
            if (!level.mayInteract(player, pkt.pos)) return;

            BlockEntity blockEntity = level.getBlockEntity(pkt.pos);

            if (!(blockEntity instanceof CableBlockEntity be)) return;

            BooleanProperty side = CableBlock.getProperty(pkt.face);

            // The requested face must be connected on the cable's block state.
            if (!be.getBlockState().getValue(side)) return;

            BlockState neighborState = level.getBlockState(pkt.pos.relative(pkt.face));

            // A face leading into another cable is a network link, not an endpoint, so it gets no
            // report.
            if (neighborState.getBlock() instanceof CableBlock) return;

            ctx.reply(build(level, be, pkt.pos, pkt.face, pkt.channel));
        });
    }

    private static HopsResponsePacket build(
            ServerLevel level,
            CableBlockEntity be,
            BlockPos pos,
            Direction face,
            CableType channel
    ) {
        FaceConfig config = be.getFaceConfig(face);

        // A face that is disabled, on the wrong channel, or not extracting still gets a reply,
        // with zero hops and no destinations.
        if (!channelAllowed(be.getCableType(), channel, config) || !isExtract(config, channel)) {
            return new HopsResponsePacket(pos, face, channel, 0, 0, List.of());
        }

        // The limit is only reported to the client and is not used to filter destinations here.
        int maxHops = CableConfig.hops(
                be.getCableType(),
                channel,
                be.getCableTier()
        );

        List<HopsResponsePacket.Destination> destinations = new ArrayList<>();

        // Redstone destinations come from a fresh scan starting at this cable; every other channel
        // uses the insert lists of the cable's network.
        if (channel == CableType.REDSTONE) {
            collectRedstone(level, pos, destinations);
        } else {
            CableNetwork network = be.getNetwork(level);

            switch (channel) {
                case ITEM -> collect(network.itemInserts(), level, destinations);
                case FLUID -> collect(network.fluidInserts(), level, destinations);
                case ENERGY -> collect(network.energyInserts(), level, destinations);
                case GAS -> collect(network.gasInserts(), level, destinations);
                case ENTITY -> collectEntities(network.entityInserts(), level, destinations);
                // UNIVERSAL reaches this default only in theory, since channelAllowed already
                // rejects it.
                default -> {}
            }
        }

        // Keep the closest entry per target position.
        Map<BlockPos, HopsResponsePacket.Destination> unique = new LinkedHashMap<>();

        for (HopsResponsePacket.Destination destination : destinations) {
            // When a target appears more than once, the lower distance wins and a tie keeps the
            // earlier entry. For example, the same target at 5 and then 3 leaves the entry at 3.
            unique.merge(destination.targetPos(), destination, (first, second) ->
                    first.distance() <= second.distance() ? first : second
            );
        }

        List<HopsResponsePacket.Destination> result = new ArrayList<>(unique.values());

        // Sorting by distance and then by position gives a stable order for entries at equal
        // distance.
        result.sort(
                Comparator.comparingInt(HopsResponsePacket.Destination::distance)
                        .thenComparing(HopsResponsePacket.Destination::targetPos)
        );

        // currentHops is the farthest remaining destination, or 0 when the list is empty.
        int current = result.stream()
                .mapToInt(HopsResponsePacket.Destination::distance)
                .max()
                .orElse(0);

        return new HopsResponsePacket(pos, face, channel, current, maxHops, List.copyOf(result));
    }

    /**
     * Rejects the UNIVERSAL channel outright and allows a channel only on a universal cable or a
     * cable of that same type. After that, the face's setting for the channel decides.
     */
    private static boolean channelAllowed(CableType cableType, CableType channel, FaceConfig config) {
        if (channel == CableType.UNIVERSAL) return false;

        if (cableType != CableType.UNIVERSAL && cableType != channel) return false;

        return switch (channel) {
            case ITEM -> config.item().enabled();
            case FLUID -> config.fluid().enabled();
            case ENERGY -> config.energy().enabled();
            case GAS -> config.gas().enabled();
            case ENTITY -> config.entity().enabled();
            case REDSTONE -> config.redstone().enabled();
            default -> false;
        };
    }

    /**
     * True only when the face's mode for the requested channel is EXTRACT; UNIVERSAL and any other
     * channel give false.
     */
    private static boolean isExtract(FaceConfig config, CableType channel) {
        return switch (channel) {
            case ITEM -> config.item().mode() == FaceConfig.Mode.EXTRACT;
            case FLUID -> config.fluid().mode() == FaceConfig.Mode.EXTRACT;
            case ENERGY -> config.energy().mode() == FaceConfig.Mode.EXTRACT;
            case GAS -> config.gas().mode() == FaceConfig.Mode.EXTRACT;
            case ENTITY -> config.entity().mode() == FaceConfig.Mode.EXTRACT;
            case REDSTONE -> config.redstone().mode() == FaceConfig.Mode.EXTRACT;
            default -> false;
        };
    }

    private static void collect(
            List<? extends CableNetwork.Endpoint<?>> inserts,
            ServerLevel level,
            List<HopsResponsePacket.Destination> destinations
    ) {
        for (CableNetwork.Endpoint<?> insert : inserts) {
            destinations.add(destination(level, insert.targetPos(), insert.distance()));
        }
    }

    /**
     * A separate loop is needed because entity endpoints use their own EntityEndpoint type instead
     * of the generic Endpoint list.
     */
    private static void collectEntities(
            List<CableNetwork.EntityEndpoint> inserts,
            ServerLevel level,
            List<HopsResponsePacket.Destination> destinations
    ) {
        for (CableNetwork.EntityEndpoint insert : inserts) {
            destinations.add(destination(level, insert.targetPos(), insert.distance()));
        }
    }

    private static void collectRedstone(
            ServerLevel level,
            BlockPos pos,
            List<HopsResponsePacket.Destination> destinations
    ) {
        // The scan starts at the cable's position, so it lists output faces across the whole
        // reachable redstone network, not just those behind the requested face.
        for (RedstoneNetworkManager.Connection connection : RedstoneNetworkManager.collectOutputs(level, pos)) {
            destinations.add(destination(level, connection.targetPos(), connection.distance()));
        }
    }

    private static HopsResponsePacket.Destination destination(
            ServerLevel level,
            BlockPos targetPos,
            int distance
    ) {
        BlockState state = level.getBlockState(targetPos);

        // Air gets an empty icon; any other block is shown as its item form.
        ItemStack icon = state.isAir() ? ItemStack.EMPTY : new ItemStack(state.getBlock().asItem());

        return new HopsResponsePacket.Destination(targetPos, distance, icon);
    }

    public static void sendToServer(BlockPos pos, Direction face, CableType channel) {
        ClientPacketDistributor.sendToServer(new HopsRequestPacket(pos, face, channel));
    }
}
