/*
 * Carries a hand index and a duration from client to server. On the server, it grants the player
 * holding an exploration orb a timed set of effects. The codec writes and reads both ints as
 * var-ints in field order. The handle method queues its work through the payload context. It then
 * checks the item in the chosen hand and registers the player in the shared LevitationFly.players
 * list before applying the effects.
 */
package com.Telsalor.Nexus.Mod.networking.packet;

import com.Telsalor.Nexus.Core.utils.GetResourceLocation;
import com.Telsalor.Nexus.Mod.effect.LevitationFly;
import com.Telsalor.Nexus.Mod.effect.ModEffects;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Exploration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OrbFlyC2SPacket(int handIndex, int duration) implements CustomPacketPayload {
    /**
     * Id under which this payload is registered and matched on both sides.
     */
    public static final Type<OrbFlyC2SPacket> TYPE = new Type<>(GetResourceLocation.withNamespaceAndPath("infinity_nexus_mod", "orb_use"));

    public static final StreamCodec<FriendlyByteBuf, OrbFlyC2SPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, OrbFlyC2SPacket::handIndex,
            ByteBufCodecs.VAR_INT, OrbFlyC2SPacket::duration,
            OrbFlyC2SPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final OrbFlyC2SPacket packet, final IPayloadContext context) {
        // The body runs later on the server thread, where player effects and the shared list are
        // changed.
        context.enqueueWork(() -> {
            final ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            // Only an exploration orb in the named hand grants the flight, for that orb's own time.
            if (!(player.getItemInHand(packet.handIndex() == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND).getItem() instanceof Exploration orb)) return;
            // Stage 0 gives 12000 ticks and stage 2 gives 36000; the packet's duration field is
            // not read here.
            final int duration = 12000 * (orb.getStage() + 1);

            if (LevitationFly.players != null) {
                // The contains check keeps each player in the list once, even after repeated uses.
                if (!LevitationFly.players.contains(player)) {
                    LevitationFly.players.add(player);
                }
                player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, duration, 0));
                player.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0));
                player.addEffect(new MobEffectInstance(MobEffects.SPEED, duration, 2));
                System.out.println("Orb used by: " + player.getDisplayName().getString());
                player.addEffect(new MobEffectInstance(ModEffects.LEVITATION_FLY, duration, 0));
            } else {
                System.err.println("LevitationFly.players list is null!");
            }
        });
    }
}
