/*
 * Handles a client request to switch a pet's skin on the server. The request carries only an
 * entity id. The server resolves it, checks that the sender owns that pet, and then works on slot
 * 19 of the pet inventory and on the pet's list of consumed skins. If consumed skins exist, it
 * rotates to the next one in list order: the outgoing slot skin goes back into the list and the
 * incoming skin's item goes into the slot. Otherwise it consumes a skin from the slot or falls
 * back to the default type.
 */
package com.telsalor.nexus.companion.networking.packet;

import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetInventory;
import com.telsalor.nexus.companion.entities.custom.PetType;
import com.telsalor.nexus.companion.items.ModItems;
import com.telsalor.nexus.companion.items.custom.PetSkinItem;

import java.util.List;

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

public record ChangePetSkinPacket(int petId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ChangePetSkinPacket> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "change_pet_skin"));

    public static final StreamCodec<FriendlyByteBuf, ChangePetSkinPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, ChangePetSkinPacket::petId,
                    ChangePetSkinPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ChangePetSkinPacket packet, IPayloadContext context) {
        // Moves the work onto the server main thread, where entities are read and inventories
        // changed.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.level();

            Entity entity = level.getEntity(packet.petId());
            // This is a reference comparison with the sender. A wrong id, a non-pet entity or
            // another player's pet ends the request with no reply.
            if (entity instanceof Pet pet && pet.getOwnerPlayer() == player) {
                PetInventory inventory = pet.getPetInventory();
                ItemStack skinStackInSlot = inventory.getItem(19);

                // Se o pet já tem skins consumidas, troca ciclicamente
                if (pet.hasAnyConsumedSkin()) {
                    // Primeiro, coloca a skin atual no slot de volta às consumidas
                    if (!skinStackInSlot.isEmpty() && skinStackInSlot.getItem() instanceof PetSkinItem) {
                        // The slot skin is added to the consumed list before the list is read
                        // below, so it takes part in the rotation and is not lost when the slot is
                        // overwritten.
                        PetSkinItem skinItemInSlot = (PetSkinItem) skinStackInSlot.getItem();
                        String skinTypeInSlot = skinItemInSlot.getPetType().getName();
                        pet.addConsumedSkin(skinTypeInSlot);
                    }

                    // Agora troca entre as skins consumidas
                    List<String> consumedSkins = pet.getConsumedSkins();
                    PetType currentType = pet.getPetType();
                    String currentTypeName = currentType.getName();

                    // Encontra o índice da skin atual na lista (se estiver lá)
                    int currentIndex = -1;
                    // Scans the list for the pet's current type name; if the name is absent,
                    // currentIndex stays -1.
                    for (int i = 0; i < consumedSkins.size(); i++) {
                        if (consumedSkins.get(i).equals(currentTypeName)) {
                            currentIndex = i;
                            break;
                        }
                    }

                    // Calcula o próximo índice (cíclico)
                    int nextIndex = (currentIndex + 1) % consumedSkins.size();
                    // nextIndex is taken modulo the list size. With consumed [alien, orb] and
                    // current type orb, index 1 gives (1 + 1) % 2 = 0, so alien comes next. A
                    // current type missing from the list gives (-1 + 1) % size = 0, the first
                    // entry.
                    String nextSkinType = consumedSkins.get(nextIndex);
                    PetType nextType = PetType.fromString(nextSkinType);

                    // Cria o item da próxima skin e coloca no slot
                    ItemStack nextSkinStack = createSkinItemStack(nextType);
                    // Overwrites slot 19. Any skin that was there has already been recorded as
                    // consumed, and a type without a matching skin item leaves the slot empty.
                    inventory.setItem(19, nextSkinStack);

                    // Remove a nova skin da lista de consumidas
                    pet.removeConsumedSkin(nextSkinType);

                    // After removeConsumedSkin, the active skin is held as an item in the slot and
                    // not in the list, so the next request can hand it back at the top of this
                    // branch.
                    pet.setPetType(nextType);
                    player.sendSystemMessage(Component.translatable("message.infinity_nexus_companion.skin_changed",
                            ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), nextType.getName()));
                }
                // Se o pet não tem skin consumida, aplica a skin do slot se houver
                else if (!skinStackInSlot.isEmpty() && skinStackInSlot.getItem() instanceof PetSkinItem) {
                    // First-time path with an empty consumed list: records the slot skin, empties
                    // the slot and applies the skin, the same effect as ConsumePetSkinPacket.
                    PetSkinItem skinItemInSlot = (PetSkinItem) skinStackInSlot.getItem();
                    String skinTypeInSlot = skinItemInSlot.getPetType().getName();
                    pet.addConsumedSkin(skinTypeInSlot);
                    inventory.setItem(19, ItemStack.EMPTY);
                    pet.setPetType(skinItemInSlot.getPetType());
                    player.sendSystemMessage(Component.translatable("message.infinity_nexus_companion.skin_applied",
                            ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), skinTypeInSlot));
                }
                // Se o pet não tem skin consumida e não tem skin no slot, usa a skin padrão
                else {
                    // Reached when the consumed list is empty and the slot holds no skin item; a
                    // non-skin item left in the slot is not touched.
                    pet.setPetType(PetType.DEFAULT);
                    player.sendSystemMessage(Component.translatable("message.infinity_nexus_companion.default_skin_applied",
                            ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get()));
                }
            }
        });
    }

    /**
     * Cria um ItemStack com o item de skin correspondente ao tipo
     */
    private static ItemStack createSkinItemStack(PetType petType) {
        // Maps a type back to its skin item. DEFAULT and any other unlisted type yield
        // ItemStack.EMPTY.
        switch (petType) {
            case ALIEN:
                return new ItemStack(ModItems.ALIEN_SKIN.get());
            case ORB:
                return new ItemStack(ModItems.ORB_SKIN.get());
            case SHIP:
                return new ItemStack(ModItems.SHIP_SKIN.get());
            case CUBE:
                return new ItemStack(ModItems.CUBE_SKIN.get());
            case ROBOT:
                return new ItemStack(ModItems.ROBOT_SKIN.get());
            default:
                return ItemStack.EMPTY;
        }
    }
}
