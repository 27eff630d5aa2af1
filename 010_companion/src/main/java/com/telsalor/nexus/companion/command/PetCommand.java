/*
 * Registers and implements the pet commands: an operator-only /pet-admin tree and a public /pet
 * tree. The /pet-admin tree summons, teleports, removes or resets a player's pet and edits its XP
 * or level. The /pet tree shows a pet's info and switches the sender's pet on or off. Handlers
 * find the live pet through the shared InfinityNexusCompanion.playerPets map, fall back to a scan
 * of the command source's level that refreshes the map, and consult PetPersistenceManager when no
 * live pet turns up. Every handler reports through the command source and returns 1 on success or
 * 0 on failure as the command result.
 */
package com.telsalor.nexus.companion.command;

import com.telsalor.nexus.companion.InfinityNexusCompanion;
import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.ModEntities;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.util.PetPersistenceManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.Vec3;

/**
 * Holds no state of its own: constructing it registers the commands, and every handler is static
 * and shares the map kept on InfinityNexusCompanion.
 */
public class PetCommand {
    
    /**
     * Converts the configured per-level XP list into a new int array on each call, so a caller
     * that indexes it several times keeps one copy, as getPetInfo does; index i is the requirement
     * shown for a pet at level i.
     */
    private static int[] getXpRequirements() {
        return ModPetConfig.ModConfigBuilder.XP_REQUIREMENTS_PER_LEVEL.get().stream()
                .mapToInt(Integer::intValue)
                .toArray();
    }

    /**
     * Builds two literal roots on the given dispatcher. /pet-admin is available only to sources
     * holding the gamemaster permission. Every subcommand except tp takes a target player; tp
     * without one targets the sender, which raises a command error when the sender is not a
     * player. The parser bounds the numbers before any handler runs: xp add and level add need at
     * least 1, xp set at least 0, and level set 0 to 10, so level set 11 is rejected at parse
     * time. /pet has no permission check, and ativar and desativar act on the sender.
     */
    public PetCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Comando principal: /pet-admin com subcomandos
        dispatcher.register(Commands.literal("pet-admin")
            .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
            // summon
            .then(Commands.literal("summon")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> summonPet(context, EntityArgument.getPlayer(context, "player"), null))
                    .then(Commands.argument("pos", Vec3Argument.vec3())
                        .executes(context -> summonPet(context, EntityArgument.getPlayer(context, "player"), Vec3Argument.getVec3(context, "pos")))))
            )
            // tp
            .then(Commands.literal("tp")
                .executes(context -> teleportPlayerToPet(context, context.getSource().getPlayerOrException()))
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> teleportPlayerToPet(context, EntityArgument.getPlayer(context, "player")))))
            // remove
            .then(Commands.literal("remove")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> removePet(context, EntityArgument.getPlayer(context, "player")))))
            // reset
            .then(Commands.literal("reset")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> resetPet(context, EntityArgument.getPlayer(context, "player")))))
            // xp
            .then(Commands.literal("xp")
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.literal("add")
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                            .executes(context -> addPetXp(context, EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "amount")))))
                    .then(Commands.literal("set")
                        .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                            .executes(context -> setPetXp(context, EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "amount")))))
                    .then(Commands.literal("get")
                        .executes(context -> getPetXp(context, EntityArgument.getPlayer(context, "player")))))
            )
            // level
            .then(Commands.literal("level")
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.literal("add")
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                            .executes(context -> addPetLevel(context, EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "amount")))))
                    .then(Commands.literal("set")
                        .then(Commands.argument("amount", IntegerArgumentType.integer(0, 10))
                            .executes(context -> setPetLevel(context, EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "amount")))))
                    .then(Commands.literal("get")
                        .executes(context -> getPetLevel(context, EntityArgument.getPlayer(context, "player")))))
            )
        );

        // Comando público: /pet info, /pet ativar, /pet desativar
        dispatcher.register(Commands.literal("pet")
            .then(Commands.literal("info")
                .executes(context -> getPetInfo(context, context.getSource().getPlayerOrException()))
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(context -> getPetInfo(context, EntityArgument.getPlayer(context, "player")))))
            .then(Commands.literal("ativar")
                .executes(context -> togglePetActive(context, context.getSource().getPlayerOrException(), true)))
            .then(Commands.literal("desativar")
                .executes(context -> togglePetActive(context, context.getSource().getPlayerOrException(), false)))
        );
    }

    /**
     * Places the target's pet at pos, or at the target's block position when pos is null. Three
     * cases are tried in order: move an existing live pet, rebuild one from saved data, or create
     * a new pet.
     */
    private static int summonPet(CommandContext<CommandSourceStack> context, ServerPlayer player, Vec3 pos) {
        // The pet is placed in the command source's level while the default position comes from
        // the target player, so when the two are in different levels the target's coordinates are
        // applied in the source's level.
        ServerLevel level = context.getSource().getLevel();
        // BlockPos.containing floors each coordinate, so a pos of (10.7, 64.0, -3.2) becomes block
        // (10, 64, -4); the pet is then snapped to that block's corner, not its centre.
        BlockPos blockPos = (pos != null) ? BlockPos.containing(pos) : player.blockPosition();

        // Verificar se o pet já existe
        Pet existingPet = findPetForPlayer(player.getUUID(), level);

        // When a live pet already exists it is moved instead of a second one being spawned, which
        // keeps one pet per player. Given a position in the pet's dimension, it goes there;
        // otherwise it goes to its owner.
        if (existingPet != null && existingPet.isAlive()) {
            // Pet existe: apenas teleportar
            if (pos != null) {
                // findPetForPlayer can return a cached pet that lives in a different level from
                // the command source, so an explicit position is applied only when both levels are
                // the same object.
                if (existingPet.level() != level) {
                    context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_and_pet_different_dimensions", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
                    return 0;
                }
                // Yaw and pitch are set to zero, so a moved pet always ends up facing the same
                // direction whatever its heading was before.
                existingPet.snapTo(blockPos.getX(), blockPos.getY(), blockPos.getZ(), 0f, 0f);
            } else if (!existingPet.teleportToOwner()) {
                context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.failed_to_teleport_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
                return 0;
            }
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_teleported", 
                    ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
            return 1;
        }

        // Pet não existe: verificar se está salvo no persistence
        PetPersistenceManager persistenceManager = PetPersistenceManager.get(level);
        // Saved data is checked before a fresh pet is created, so a player with a stored entry
        // gets whatever PetPersistenceManager.createPetForPlayer builds; a null manager is treated
        // like a player with nothing saved.
        if (persistenceManager != null && persistenceManager.hasPetData(player.getUUID())) {
            // Pet está salvo: recriar a partir dos dados salvos
            Pet savedPet = PetPersistenceManager.createPetForPlayer(player, level);
            if (savedPet != null) {
                // The rebuilt pet is positioned and put into the cache before addFreshEntity adds
                // it to the level, so getPlayerPet sees it as soon as it is spawned.
                savedPet.snapTo(blockPos.getX(), blockPos.getY(), blockPos.getZ(), 0f, 0f);
                registerPlayerPet(player.getUUID(), savedPet);
                level.addFreshEntity(savedPet);
                context.getSource().sendSuccess(
                    () -> Component.translatable("command.infinity_nexus_companion.pet_summoned", 
                        ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
                return 1;
            } else {
                // A saved entry that cannot be rebuilt ends the command here; it does not fall
                // through to creating a new pet.
                context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.failed_to_create_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get()));
                return 0;
            }
        }

        // Pet não existe e não está salvo: criar um novo
        Pet pet = ModEntities.PET.get().create(level, EntitySpawnReason.COMMAND);
        // create may return null, in which case nothing is registered or spawned. Both the owner
        // entity and the owner UUID are set, because findPetForPlayer and resetPet match pets by
        // the UUID alone.
        if (pet != null) {
            pet.setOwnerPlayer(player);
            pet.setOwnerUUID(player.getUUID());
            pet.snapTo(blockPos.getX(), blockPos.getY(), blockPos.getZ(), 0f, 0f);
            // put overwrites any earlier cache entry for this player, including a dead pet that
            // findPetForPlayer left in the map.
            registerPlayerPet(player.getUUID(), pet);
            level.addFreshEntity(pet);
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_summoned", 
                    ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.failed_to_create_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get()));
            return 0;
        }
        return 1;
    }

    /**
     * Sends the target's live pet to its owner through Pet.teleportToOwner. It reports three
     * failures separately: no live pet but saved data, a live pet marked inactive, and no pet at
     * all.
     */
    private static int teleportPetToPlayer(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        ServerLevel level = context.getSource().getLevel();
        Pet pet = findPetForPlayer(player.getUUID(), level);
        
        // Verificar se o pet está realmente presente no mundo
        if (pet == null || !pet.isAlive()) {
            // Pet não está no mundo, verificar se está salvo no persistence
            PetPersistenceManager persistenceManager = PetPersistenceManager.get(level);
            // Only the saved-data case returns here; when nothing is saved, control falls through
            // to the generic no-pet message in the else branch below.
            if (persistenceManager != null && persistenceManager.hasPetData(player.getUUID())) {
                context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet_but_saved", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
                return 0;
            }
        }
        
        if (pet != null && pet.isAlive()) {
            // Verificar se o pet está ativo
            if (!pet.isActive()) {
                context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.pet_deactivated", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
                return 0;
            }
            // The boolean from teleportToOwner decides both the message and the return value, so a
            // failed teleport still returns 0 to the command.
            boolean success = pet.teleportToOwner();
            if (success) {
                context.getSource().sendSuccess(
                    () -> Component.translatable("command.infinity_nexus_companion.pet_teleported", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
            } else {
                context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.failed_to_teleport_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            }
            return success ? 1 : 0;
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            return 0;
        }
    }

    /**
     * Reads the cache only, so the result can be null or a pet that has died or sits in another
     * level; every caller here checks isAlive itself.
     */
    public static Pet getPlayerPet(UUID playerUUID) {
        return InfinityNexusCompanion.playerPets.get(playerUUID);
    }

    /**
     * Keeps at most one pet per owner in the map even when several pets with that owner exist in
     * the world; the last registration wins.
     */
    public static void registerPlayerPet(UUID playerUUID, Pet pet) {
        InfinityNexusCompanion.playerPets.put(playerUUID, pet);
    }

    /**
     * Encontra o pet de um jogador, validando se realmente existe no mundo
     */
    public static Pet findPetForPlayer(UUID playerUUID, ServerLevel level) {
        // A cached live pet is returned without checking which level it is in; only a cache miss
        // or a dead cached pet triggers the level scan.
        Pet pet = getPlayerPet(playerUUID);
        if (pet != null && pet.isAlive()) {
            return pet;
        }

        // Se não encontrou no cache ou o pet não está vivo, procurar no mundo
        for (Entity entity : level.getAllEntities()) {
            // The scan walks every entity of the given level, which is the command source's level
            // for each caller in this class. It stops at the first live pet whose owner UUID
            // matches and skips pets with no owner UUID.
            if (entity instanceof Pet p) {
                if (p.getOwnerUUID() != null && p.getOwnerUUID().equals(playerUUID) && p.isAlive()) {
                    // Atualizar o cache
                    registerPlayerPet(playerUUID, p);
                    return p;
                }
            }
        }

        // Null means no live pet for this owner in the cache or in this level; a dead cached entry
        // is left in the map.
        return null;
    }

    /**
     * Clears the target's pet from both the world and the saved data, and picks the message from
     * which of the two actually held something; it fails only when neither did.
     */
    private static int removePet(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        ServerLevel level = context.getSource().getLevel();
        Pet pet = findPetForPlayer(player.getUUID(), level);
        boolean petRemovedFromWorld = false;

        // Remover pet do mundo se existir e estiver vivo
        if (pet != null && pet.isAlive()) {
            // Only the pet returned by findPetForPlayer is discarded, so any other pets with the
            // same owner stay in the world; resetPet is the path that removes them all.
            pet.remove(Entity.RemovalReason.DISCARDED);
            InfinityNexusCompanion.playerPets.remove(player.getUUID());
            petRemovedFromWorld = true;
        }

        // Remover do persistence manager também
        PetPersistenceManager persistenceManager = PetPersistenceManager.get(level);
        boolean petRemovedFromPersistence = false;
        // This step does not depend on the world step, so a deactivated pet, which togglePetActive
        // leaves only in saved data, still counts as removed.
        if (persistenceManager != null && persistenceManager.hasPetData(player.getUUID())) {
            persistenceManager.removePetData(player.getUUID());
            petRemovedFromPersistence = true;
        }

        // Feedback ao jogador
        if (petRemovedFromWorld && petRemovedFromPersistence) {
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_removed_both", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
        } else if (petRemovedFromWorld) {
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_removed_world", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
        } else if (petRemovedFromPersistence) {
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_removed_persistence", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            return 0;
        }
        return 1;
    }

    /**
     * Discards every pet in the source's level owned by the target, clears the cache entry and the
     * saved data, then spawns a new pet beside the owner. The reply states how many pets were
     * discarded and whether saved data existed.
     */
    private static int resetPet(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        ServerLevel level = context.getSource().getLevel();
        UUID playerUUID = player.getUUID();
        int removedCount = 0;

        // Remover todos os pets do jogador do mundo
        List<Entity> entities = new ArrayList<>();
        // The entities are copied into a list first, so discarding pets inside the loop does not
        // change the collection being walked.
        level.getAllEntities().forEach(entities::add);
        for (Entity entity : entities) {
            if (entity instanceof Pet pet) {
                // Unlike findPetForPlayer, this matches pets whether or not they are alive, so
                // dead pets with this owner also count towards removedCount.
                if (pet.getOwnerUUID() != null && pet.getOwnerUUID().equals(playerUUID)) {
                    pet.remove(Entity.RemovalReason.DISCARDED);
                    removedCount++;
                }
            }
        }

        // Limpar cache
        InfinityNexusCompanion.playerPets.remove(playerUUID);

        // Remover dados salvos do persistence manager
        PetPersistenceManager persistenceManager = PetPersistenceManager.get(level);
        boolean hadPersistence = false;
        if (persistenceManager != null && persistenceManager.hasPetData(playerUUID)) {
            persistenceManager.removePetData(playerUUID);
            hadPersistence = true;
        }

        // Criar um novo pet
        Pet freshPet = ModEntities.PET.get().create(level, EntitySpawnReason.COMMAND);
        // By this point the old pets, cache entry and saved data are already gone, so when create
        // returns null the player is left with no pet at all.
        if (freshPet != null) {
            freshPet.setOwnerPlayer(player);
            freshPet.setOwnerUUID(playerUUID);
            freshPet.setInFront(false); // Iniciar atrás do jogador
            // The new pet goes 1.5 blocks above the owner's exact position rather than a block
            // corner, the same placement togglePetActive uses for a restored pet.
            freshPet.snapTo(player.getX(), player.getY() + 1.5, player.getZ(), 0f, 0f);
            registerPlayerPet(playerUUID, freshPet);
            level.addFreshEntity(freshPet);

            // Feedback ao jogador
            int finalRemovedCount = removedCount;
            // removedCount and hadPersistence are reassigned above, so they are copied into locals
            // that the feedback lambda can capture.
            boolean finalHadPersistence = hadPersistence;
            // The detail line is turned into a plain String here and passed as the last argument
            // of the reset message, after the removed count.
            String resetDetail = finalHadPersistence 
                ? Component.translatable("command.infinity_nexus_companion.pet_reset_persistence_cleared").getString()
                : Component.translatable("command.infinity_nexus_companion.pet_reset_no_persistence").getString();
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_reset_success", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString(), String.valueOf(finalRemovedCount), resetDetail), true);
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.pet_reset_failed", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get()));
            return 0;
        }
    }

    /**
     * Looks the pet up through getPlayerPet, not findPetForPlayer, so a live pet missing from the
     * map is reported as absent. The XP and level in the reply are read from the pet after addXp
     * has run.
     */
    private static int addPetXp(CommandContext<CommandSourceStack> context, ServerPlayer player, int amount) {
        Pet pet = getPlayerPet(player.getUUID());
        if (pet != null && pet.isAlive()) {
            pet.addXp(amount);

            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.xp_added", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), amount, player.getDisplayName().getString(), pet.getXp(), pet.getLevel()), true);
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            return 0;
        }
    }

    /**
     * Uses the same cache-only lookup as addPetXp. amount is at least 0 from the parser, and the
     * reply prints both the requested amount and the value pet.getXp() returns afterwards.
     */
    private static int setPetXp(CommandContext<CommandSourceStack> context, ServerPlayer player, int amount) {
        Pet pet = getPlayerPet(player.getUUID());
        if (pet != null && pet.isAlive()) {
            pet.setXp(amount);

            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.xp_set", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), amount, player.getDisplayName().getString(), pet.getXp(), pet.getLevel()), true);
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            return 0;
        }
    }

    /**
     * Read-only report of the cached pet's XP and level; like the other xp and level handlers, it
     * fails when the map holds no live pet and does not scan the level.
     */
    private static int getPetXp(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        Pet pet = getPlayerPet(player.getUUID());
        if (pet != null && pet.isAlive()) {
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_xp_level", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString(), pet.getXp(), pet.getLevel()), true);
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            return 0;
        }
    }

    /**
     * Passes an amount of at least 1 to Pet.addLevel; the reply reads the level back from the pet
     * rather than adding amount to the old value.
     */
    private static int addPetLevel(CommandContext<CommandSourceStack> context, ServerPlayer player, int amount) {
        Pet pet = getPlayerPet(player.getUUID());
        if (pet != null && pet.isAlive()) {
            pet.addLevel(amount);

            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.level_added", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), amount, player.getDisplayName().getString(), pet.getLevel()), true);
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            return 0;
        }
    }

    /**
     * The parser has already bounded amount to 0 through 10; the reply carries both that value and
     * the level read back from the pet.
     */
    private static int setPetLevel(CommandContext<CommandSourceStack> context, ServerPlayer player, int amount) {
        Pet pet = getPlayerPet(player.getUUID());
        if (pet != null && pet.isAlive()) {
            pet.setLevel(amount);

            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.level_set", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), amount, player.getDisplayName().getString(), pet.getLevel()), true);
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            return 0;
        }
    }

    private static int getPetLevel(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        Pet pet = getPlayerPet(player.getUUID());
        if (pet != null && pet.isAlive()) {
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_level", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString(), pet.getLevel()), true);
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            return 0;
        }
    }

    /**
     * Moves the player, not the pet, to the pet's coordinates. The lookup and the saved-data check
     * match teleportPetToPlayer, but an inactive live pet is not refused here.
     */
    private static int teleportPlayerToPet(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        ServerLevel level = context.getSource().getLevel();
        Pet pet = findPetForPlayer(player.getUUID(), level);
        
        // Verificar se o pet está realmente presente no mundo
        if (pet == null || !pet.isAlive()) {
            // Pet não está no mundo, verificar se está salvo no persistence
            PetPersistenceManager persistenceManager = PetPersistenceManager.get(level);
            if (persistenceManager != null && persistenceManager.hasPetData(player.getUUID())) {
                context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet_but_saved", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
                return 0;
            }
        }
        
        // The level comparison is needed because a cached pet can be in a different level from the
        // player, and teleportTo with bare coordinates moves the player within their current
        // level.
        if (pet != null && pet.isAlive()) {
            // Verificar se estão na mesma dimensão
            if (player.level() != pet.level()) {
                context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_and_pet_different_dimensions", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
                return 0;
            }

            // Teleportar jogador para o pet
            player.teleportTo(pet.getX(), pet.getY(), pet.getZ());
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.player_teleported_to_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            return 0;
        }
    }

    /**
     * Sends the pet's details as separate feedback lines: header, name, level, XP against the
     * configured requirement, block position, health, type and active status. /pet info without an
     * argument targets the sender; with a player argument it targets that player, and the /pet
     * root has no permission check.
     */
    private static int getPetInfo(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        ServerLevel level = context.getSource().getLevel();
        Pet pet = findPetForPlayer(player.getUUID(), level);
        
        // Verificar se o pet está realmente presente no mundo
        if (pet == null || !pet.isAlive()) {
            // Pet não está no mundo, verificar se está salvo no persistence
            PetPersistenceManager persistenceManager = PetPersistenceManager.get(level);
            if (persistenceManager != null && persistenceManager.hasPetData(player.getUUID())) {
                context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet_but_saved", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
                return 0;
            }
        }
        
        if (pet != null && pet.isAlive()) {
            // Exibir informações do pet
            final Pet finalPet = pet; // Variável final para lambdas
            final int[] xpReqs = getXpRequirements(); // Cache para evitar múltiplas conversões
            // Clamps the level into the array's index range before indexing: with 11 configured
            // entries, a pet at level 12 reads xpReqs[10] and a negative level reads xpReqs[0].
            // The level line itself still prints the unclamped value.
            final int petLevel = Math.max(0, Math.min(finalPet.getLevel(), xpReqs.length - 1));
            // Each line is its own sendSuccess call, so the lines arrive in this order, and each
            // supplier reads the pet's values when its message is built.
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_info_header", player.getDisplayName().getString()), true);
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_info_name", finalPet.getName()), true);
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_info_level", finalPet.getLevel()), true);
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_info_xp", finalPet.getXp(), xpReqs[petLevel]), true);
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_info_position", finalPet.blockPosition().getX(), finalPet.blockPosition().getY(), finalPet.blockPosition().getZ()), true);
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_info_health", finalPet.getHealth(), finalPet.getMaxHealth()), true);
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_info_type", finalPet.getPetType().getName()), true);
            context.getSource().sendSuccess(
                () -> Component.translatable("command.infinity_nexus_companion.pet_info_active", finalPet.isActive() ? Component.translatable("gui.infinity_nexus_companion.status_active").getString() : Component.translatable("gui.infinity_nexus_companion.status_inactive").getString()), true);
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
            return 0;
        }
    }

    /**
     * Ativa ou desativa o pet do jogador.
     */
    private static int togglePetActive(CommandContext<CommandSourceStack> context, ServerPlayer player, boolean active) {
        // With active true, an existing live pet is re-enabled or one is restored from saved data.
        // With false, the live pet is marked inactive, saved and taken out of the world; when no
        // live pet is found, the saved data is marked inactive instead.
        ServerLevel level = context.getSource().getLevel();
        Pet pet = findPetForPlayer(player.getUUID(), level);

        if (active) {
            // Ativar o pet
            if (pet != null && pet.isAlive()) {
                // Pet já existe no mundo, apenas ativar
                pet.setActive(true);
                context.getSource().sendSuccess(
                    () -> Component.translatable("command.infinity_nexus_companion.pet_activated", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
            } else {
                // Verificar se há dados salvos para criar o pet
                PetPersistenceManager persistenceManager = PetPersistenceManager.get(level);
                
                // Activation never creates a fresh pet: it rebuilds one from saved data and spawns
                // it 1.5 blocks above the player, and a player with nothing saved gets the no-pet
                // failure.
                if (persistenceManager != null && persistenceManager.hasPetData(player.getUUID())) {
                    // Há dados salvos, criar e ativar o pet
                    Pet savedPet = PetPersistenceManager.createPetForPlayer(player, level);
                    if (savedPet != null) {
                        // setActive(true) runs on the rebuilt pet before it is added, so the pet
                        // comes back active whatever state was stored.
                        savedPet.setActive(true);
                        savedPet.snapTo(player.getX(), player.getY() + 1.5, player.getZ(), 0f, 0f);
                        registerPlayerPet(player.getUUID(), savedPet);
                        level.addFreshEntity(savedPet);
                        context.getSource().sendSuccess(
                            () -> Component.translatable("command.infinity_nexus_companion.pet_activated", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
                    } else {
                        context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.failed_to_create_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get()));
                        return 0;
                    }
                } else {
                    context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
                    return 0;
                }
            }
        } else {
            // Desativar o pet
            if (pet != null && pet.isAlive()) {
                // Salvar dados antes de desativar
                pet.setActive(false);
                // setActive(false) runs before savePlayerPet so the stored data records the pet as
                // inactive, and the pet is discarded only after it has been saved.
                PetPersistenceManager.savePlayerPet(player, pet);
                
                // Remover pet do mundo
                pet.remove(Entity.RemovalReason.DISCARDED);
                // Dropping the cache entry means later lookups fall back to the level scan and
                // then to saved data.
                InfinityNexusCompanion.playerPets.remove(player.getUUID());
                
                context.getSource().sendSuccess(
                    () -> Component.translatable("command.infinity_nexus_companion.pet_deactivated", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
            } else {
                // Pet não existe no mundo, apenas atualizar dados salvos
                PetPersistenceManager persistenceManager = PetPersistenceManager.get(level);
                if (persistenceManager != null && persistenceManager.hasPetData(player.getUUID())) {
                    // Carregar dados e atualizar status
                    CompoundTag petData = persistenceManager.loadPetData(player.getUUID());
                    if (petData != null) {
                        // Only the IsActive flag of the stored tag is rewritten and saved back;
                        // when loadPetData returns null nothing is written, yet the command still
                        // reports success.
                        petData.putBoolean("IsActive", false);
                        persistenceManager.savePetData(player.getUUID(), petData);
                    }
                    context.getSource().sendSuccess(
                        () -> Component.translatable("command.infinity_nexus_companion.pet_deactivated", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()), true);
                } else {
                    context.getSource().sendFailure(Component.translatable("command.infinity_nexus_companion.player_no_active_pet", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), player.getDisplayName().getString()));
                    return 0;
                }
            }
        }
        // Every successful branch of both activation and deactivation ends here; each failure path
        // has already returned 0.
        return 1;
    }
}
