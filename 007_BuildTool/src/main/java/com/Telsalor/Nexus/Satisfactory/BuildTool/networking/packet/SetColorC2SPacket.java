/*
 * Lets a client choose a color index for the build tool it holds, and the server stores that index
 * on the item stack. The index travels as a plain int and is range-checked against the configured
 * color list. It is written only if the main-hand item is a BuildTool.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S: Seta a cor selecionada no build tool (persistida no ItemStack).
 */
public record SetColorC2SPacket(int color) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SetColorC2SPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("satisfactory_build_tool", "set_color")
            );

    public static final StreamCodec<FriendlyByteBuf, SetColorC2SPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> encode(buf, pkt),
                    (buf) -> decode(buf)
            );

    private static void encode(FriendlyByteBuf buf, SetColorC2SPacket pkt) {
        buf.writeInt(pkt.color);
    }

    private static SetColorC2SPacket decode(FriendlyByteBuf buf) {
        return new SetColorC2SPacket(buf.readInt());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetColorC2SPacket pkt, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            // Validate: cor tem que ser indice valido no array de cores.
            int max = Config.color_blocks.size();
            if (pkt.color() < 0 || pkt.color() >= max) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rejected setColor from {}: OOB {} (max {})",
                        player.getName().getString(), pkt.color(), max);
                return;
            }
            ItemStack held = player.getMainHandItem();
            // The check uses the server's view of the main hand, so a player who switched items
            // after sending gets no change and no message.
            if (held.getItem() instanceof BuildTool) {
                BuildTool.setColor(held, pkt.color());
                // Mostrar cor escolhida ao jogador
                player.sendSystemMessage(Component.translatable("tooltip.satisfactory_build_tool.selected_color", pkt.color()));
            }
        });
    }
}
