/*
 * Handles a client request to consume the skin item in slot 19 of the sender's pet. On the server
 * main thread it resolves the pet by entity id and requires the sender to be its owner. It then
 * records the skin's type name as consumed, removes the item and switches the pet to that type.
 * Once ownership is confirmed, the sender gets a chat message whether or not a skin was found.
 */
package com.telsalor.nexus.companion.networking.packet;

import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetInventory;
import com.telsalor.nexus.companion.entities.custom.PetType;
import com.telsalor.nexus.companion.items.custom.PetSkinItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ConsumePetSkinPacket(int petId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ConsumePetSkinPacket> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "consume_pet_skin"));

    /**
     * The wire form is a single int entity id, the same shape as ChangePetSkinPacket.
     */
    public static final StreamCodec<FriendlyByteBuf, ConsumePetSkinPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, ConsumePetSkinPacket::petId,
                    ConsumePetSkinPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ConsumePetSkinPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.level();

            Entity entity = level.getEntity(packet.petId());
            // Requests for a missing entity, a non-pet or another player's pet are dropped without
            // a message.
            if (entity instanceof Pet pet && pet.getOwnerPlayer() == player) {
                PetInventory inventory = pet.getPetInventory();
                ItemStack skinStack = inventory.getItem(19);

                // A non-empty slot holding something other than a PetSkinItem counts as nothing to
                // consume, and the item stays in place.
                if (!skinStack.isEmpty() && skinStack.getItem() instanceof PetSkinItem) {
                    PetSkinItem skinItem = (PetSkinItem) skinStack.getItem();
                    PetType petType = skinItem.getPetType();

                    pet.addConsumedSkin(petType.getName());
                    // The slot is emptied only after the type is recorded, and the whole stack is
                    // removed, not a count of one.
                    inventory.setItem(19, ItemStack.EMPTY);

                    pet.setPetType(petType);

                    player.sendSystemMessage(Component.translatable("message.infinity_nexus_companion.skin_consumed",
                            ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), petType.getName()));
                } else {
                    player.sendSystemMessage(Component.translatable("message.infinity_nexus_companion.no_skin_to_consume",
                            ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get()));
                }
            }
        });
    }
}
