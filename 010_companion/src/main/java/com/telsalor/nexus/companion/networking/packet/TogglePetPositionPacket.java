/*
 * Client request with no payload data that flips whether the sender's pet sits in front. The
 * server finds the pet through PetCommand, using the player's UUID and the player's current level,
 * and inverts its isInFront flag.
 */
package com.telsalor.nexus.companion.networking.packet;

import com.telsalor.nexus.companion.command.PetCommand;
import com.telsalor.nexus.companion.entities.custom.Pet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TogglePetPositionPacket() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TogglePetPositionPacket> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "toggle_pet_position"));

    /**
     * StreamCodec.unit writes no bytes and always decodes to this same instance, since the record
     * has no fields.
     */
    public static final StreamCodec<FriendlyByteBuf, TogglePetPositionPacket> STREAM_CODEC =
            StreamCodec.unit(new TogglePetPositionPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TogglePetPositionPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player != null) {
                Pet pet = PetCommand.findPetForPlayer(player.getUUID(), player.level());
                // If no pet is found for the player in this level, nothing changes and no reply is
                // sent.
                if (pet != null) {
                    boolean newPosition = !pet.isInFront();
                    pet.setInFront(newPosition);
                }
            }
        });
    }
}
