/*
 * Tells clients to play one of four animations on a pet entity, identified by its network id. The
 * server sends the id and an AnimationType. The client looks the entity up in its own level and
 * calls the matching trigger method.
 */
package com.telsalor.nexus.companion.networking.packet;

import com.telsalor.nexus.companion.entities.custom.Pet;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.codec.NeoForgeStreamCodecs;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// Pacote para sincronizar animações entre servidor e clientes
public record PetAnimationPacket(int entityId, AnimationType animationType) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PetAnimationPacket> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "pet_animation"));

    /**
     * The enum codec writes the constant's position, so reordering or inserting AnimationType
     * values changes the meaning of packets between mismatched builds.
     */
    public static final StreamCodec<FriendlyByteBuf, PetAnimationPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, PetAnimationPacket::entityId,
                    NeoForgeStreamCodecs.enumCodec(AnimationType.class), PetAnimationPacket::animationType,
                    PetAnimationPacket::new
            );

    /**
     * Each constant maps to exactly one trigger method in handle; a new constant also needs a case
     * there, or the switch does nothing for it.
     */
    public enum AnimationType {
        MODULE_ATTACK,
        MODULE_PASSIVE,
        ATTACK,
        PASSIVE
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PetAnimationPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // No cliente, atualizar a entidade
            Entity entity =
                    Minecraft.getInstance().level.getEntity(packet.entityId());

            // An id that resolves to nothing on this client, or to an entity that is not a Pet, is
            // ignored.
            if (entity instanceof Pet pet) {
                switch (packet.animationType()) {
                    case MODULE_ATTACK -> pet.triggerModuleAttackAnimation();
                    case MODULE_PASSIVE -> pet.triggerModulePassiveAnimation();
                    case ATTACK -> pet.triggerAttackAnimation();
                    case PASSIVE -> pet.triggerPassiveAnimation();
                }
            }
        });
    }
}
