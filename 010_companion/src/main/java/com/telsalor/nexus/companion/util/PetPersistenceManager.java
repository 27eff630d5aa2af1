/*
 * Stores world-saved pet data keyed by owner UUID. The codec turns the string-keyed tag map into a
 * manager and back. get obtains the instance from the server level's data storage. savePlayerPet
 * writes a pet's tag into it, and createPetForPlayer rebuilds a Pet entity from the stored tag.
 * Tags are copied on the way in and out, so callers cannot change stored data by editing a tag
 * they passed in or got back.
 */
package com.telsalor.nexus.companion.util;

import com.telsalor.nexus.companion.InfinityNexusCompanion;
import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.ModEntities;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class PetPersistenceManager extends SavedData {

    /**
     * Decodes through fromMap and encodes through toMap, since UUID keys are stored as strings.
     */
    private static final Codec<PetPersistenceManager> CODEC = Codec.unboundedMap(Codec.STRING, CompoundTag.CODEC)
            .xmap(PetPersistenceManager::fromMap, PetPersistenceManager::toMap);

    /**
     * Ties the data to its identifier, and uses the no-arg constructor when nothing is saved yet.
     */
    private static final SavedDataType<PetPersistenceManager> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("infinity_nexus_companion", "pets"),
            PetPersistenceManager::new,
            CODEC
    );
    
    private final Map<UUID, CompoundTag> petDataMap = new HashMap<>();

    /**
     * A key that is not a valid UUID is logged and dropped. The remaining entries still load.
     */
    private static PetPersistenceManager fromMap(Map<String, CompoundTag> map) {
        PetPersistenceManager manager = new PetPersistenceManager();
        map.forEach((key, value) -> {
            try {
                manager.petDataMap.put(UUID.fromString(key), value);
            } catch (IllegalArgumentException e) {
                InfinityNexusCompanion.LOGGER.error("{} Invalid UUID format in pet data: {}", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), key);
            }
        });
        return manager;
    }

    private static Map<String, CompoundTag> toMap(PetPersistenceManager manager) {
        Map<String, CompoundTag> result = new HashMap<>();
        // Copies each tag so that the encoded output shares no objects with the live map.
        manager.petDataMap.forEach((uuid, tag) -> result.put(uuid.toString(), tag.copy()));
        return result;
    }

    /**
     * Replaces any earlier entry for the player. setDirty marks the data so storage writes it out.
     */
    public void savePetData(UUID playerUUID, CompoundTag petData) {
        petDataMap.put(playerUUID, petData.copy());
        setDirty();
        InfinityNexusCompanion.LOGGER.debug("{} Pet data saved for player UUID: {}", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), playerUUID.toString());
    }

    public CompoundTag loadPetData(UUID playerUUID) {
        CompoundTag data = petDataMap.get(playerUUID);
        // Returns a copy or null, so edits by the caller never reach the stored tag.
        return data != null ? data.copy() : null;
    }

    /**
     * Marks the data dirty even when the player had no entry.
     */
    public void removePetData(UUID playerUUID) {
        petDataMap.remove(playerUUID);
        setDirty();
        InfinityNexusCompanion.LOGGER.info("{} Pet data removed for player UUID: {}", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), playerUUID.toString());
    }

    public boolean hasPetData(UUID playerUUID) {
        return petDataMap.containsKey(playerUUID);
    }

    public static PetPersistenceManager get(Level level) {
        // Only a server level has data storage. On any other level the result is null, and callers
        // must check for it.
        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.getDataStorage().computeIfAbsent(TYPE);
        }
        return null;
    }

    /**
     * Returns null when there is no manager, no stored tag, or the entity cannot be created, or
     * when an exception is thrown. In that last case only the message is logged. Owner fields are
     * set before the tag is loaded, and the stored entry is kept after the pet is created.
     */
    public static Pet createPetForPlayer(ServerPlayer player, ServerLevel level) {
        final PetPersistenceManager manager = get(level);
        if (manager != null) {
            final CompoundTag petData = manager.loadPetData(player.getUUID());
            if (petData != null) {
                try {
                    final Pet pet = ModEntities.PET.get().create(level, EntitySpawnReason.COMMAND);
                    if (pet == null) {
                        return null;
                    }
                    pet.setOwnerPlayer(player);
                    pet.setOwnerUUID(player.getUUID());
                    pet.load(petData);
                    InfinityNexusCompanion.LOGGER.info("{} Successfully created pet for player: {}", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString());
                    return pet;
                } catch (Exception e) {
                    InfinityNexusCompanion.LOGGER.error("{} Failed to create pet for player {}: {}", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString(), e.getMessage());
                }
            }
        }
        return null;
    }

    public static void savePlayerPet(Player player, Pet pet) {
        // Does nothing for a null pet or on a non-server level, because get returns null there.
        if (pet != null) {
            PetPersistenceManager manager = PetPersistenceManager.get(player.level());
            if (manager != null) {
                CompoundTag petData = new CompoundTag();
                pet.saves(petData);
                manager.savePetData(player.getUUID(), petData);
                InfinityNexusCompanion.LOGGER.info("{} Pet data saved for player: {}", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString());
            }
        }
    }
}
