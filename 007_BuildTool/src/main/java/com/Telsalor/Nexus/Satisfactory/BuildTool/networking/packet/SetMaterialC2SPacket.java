/*
 * Lets a client pick a building material by name for the build tool it holds, and the server
 * stores the name on the item stack. Before writing, handle runs three checks in order: a length
 * bound, membership in the configured material list, and, for players not in creative mode, unlock
 * state from the server's progression data. The first failed check logs a warning and drops the
 * request with no reply.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.PlayerProgression;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.ProgressionHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S: Seta o material selecionado no build tool (persistido no ItemStack).
 */
public record SetMaterialC2SPacket(String materialName) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SetMaterialC2SPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("satisfactory_build_tool", "set_material")
            );

    public static final StreamCodec<FriendlyByteBuf, SetMaterialC2SPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> encode(buf, pkt),
                    (buf) -> decode(buf)
            );

    private static void encode(FriendlyByteBuf buf, SetMaterialC2SPacket pkt) {
        // writeUtf sends a length-prefixed UTF-8 string, and decode must read it back with
        // readUtf.
        buf.writeUtf(pkt.materialName);
    }

    private static SetMaterialC2SPacket decode(FriendlyByteBuf buf) {
        return new SetMaterialC2SPacket(buf.readUtf());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetMaterialC2SPacket pkt, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            String mat = pkt.materialName();
            // This cheap length test runs before the list scan. An empty name or a name of 65
            // characters is rejected, while 64 characters is allowed.
            if (mat == null || mat.isEmpty() || mat.length() > 64) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rejected setMaterial from {}: bad length",
                        player.getName().getString());
                return;
            }
            // Verificar que o material existe na config
            boolean found = Config.material_blocks.stream()
                    .anyMatch(m -> m.name.equals(mat));
            if (!found) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rejected setMaterial from {}: unknown material '{}'",
                        player.getName().getString(), mat);
                return;
            }

            // Verificar que o material esta DESBLOQUEADO no progresso do servidor.
            if (!player.isCreative()) {
                // Progression is looked up by UUID on the server, so the client's own view of what
                // is unlocked has no effect here.
                PlayerProgression prog = ProgressionHandler.getProgression(player.getUUID());
                if (!prog.isMaterialUnlocked(mat)) {
                    SatisfactoryBuildTool.LOGGER.warn(
                            "Rejected setMaterial from {}: locked material '{}'",
                            player.getName().getString(), mat);
                    return;
                }
            }

            ItemStack held = player.getMainHandItem();
            // The material is stored only when the main-hand item is a BuildTool. Otherwise the
            // validated request is dropped silently.
            if (held.getItem() instanceof BuildTool) {
                BuildTool.setMaterial(held, pkt.materialName());
            }
        });
    }
}
