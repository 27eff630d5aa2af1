/*
 * Carries a request to clear the box between two block positions in one of two modes, and runs it
 * on the server only after a chain of guards. decode reads the fields in the exact order encode
 * writes them. handle queues the work onto the main thread, stops at the first failing guard, and
 * only then calls StructureDestroyer.clearArea.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.SecurityChecks;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureDestroyer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S: Pede pro servidor limpar uma area.
 * Servidor valida config + spectator + SecurityChecks antes de
 * limpar de fato.
 */
public record AreaClearC2SPacket(BlockPos minPos, BlockPos maxPos, ClearType clearType)
        implements CustomPacketPayload {

    /**
     * Sent as its ordinal by writeEnum, so reordering or inserting constants changes how existing
     * values decode.
     */
    public enum ClearType { ALL, FLATTEN }

    public static final Type<AreaClearC2SPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("satisfactory_build_tool", "area_clear_c2s"));

    public static final StreamCodec<FriendlyByteBuf, AreaClearC2SPacket> STREAM_CODEC =
            StreamCodec.ofMember(AreaClearC2SPacket::encode, AreaClearC2SPacket::decode);

    public static void encode(AreaClearC2SPacket pkt, FriendlyByteBuf buf) {
        buf.writeBlockPos(pkt.minPos);
        buf.writeBlockPos(pkt.maxPos);
        // The write order must match decode: min, then max, then the mode.
        buf.writeEnum(pkt.clearType);
    }

    public static AreaClearC2SPacket decode(FriendlyByteBuf buf) {
        BlockPos minPos = buf.readBlockPos();
        BlockPos maxPos = buf.readBlockPos();
        ClearType clearType = buf.readEnum(ClearType.class);
        return new AreaClearC2SPacket(minPos, maxPos, clearType);
    }

    public static void handle(AreaClearC2SPacket pkt, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Feature disabled via config - ignore silently.
            if (!Config.enable_clear_mode) return;
            // The pattern match drops any sender that is not a ServerPlayer and binds the player
            // used by every later check.
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (player.isSpectator()) return;
            if (pkt.minPos() == null || pkt.maxPos() == null || pkt.clearType() == null) {
                return;
            }

            // A non-null result is the denial reason and null means allowed. A rejection is logged
            // with that reason and otherwise dropped, so this handler sends the client no reply.
            String deny = SecurityChecks.checkClear(player, pkt.minPos(), pkt.maxPos());
            if (deny != null) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rejected clear from {}: {}",
                        player.getName().getString(), deny);
                return;
            }

            StructureDestroyer.clearArea(player, pkt.minPos, pkt.maxPos, pkt.clearType);
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
