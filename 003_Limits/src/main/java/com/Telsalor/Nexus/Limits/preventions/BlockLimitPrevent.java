/*
 * Counts, per player and per block id, the blocks of each type in ModConfigs.blockLimits that a
 * player has placed, and cancels a placement once both the extra allowance and the base limit are
 * used up. The counters are kept in the player's persistent NBT. Placing also writes the placer's
 * name into the block entity, and onBlockBreak uses that name to refuse breaks by others and to
 * lower the owner's count. Both handlers go through handleBlockOperation for the operator bypass,
 * dimension filter and count update.
 */
package com.Telsalor.Nexus.Limits.preventions;

import com.Telsalor.Nexus.Limits.InfinityNexusLimits;
import com.Telsalor.Nexus.Limits.config.ModConfigs;
import com.Telsalor.Nexus.Limits.utils.GetName;
import com.Telsalor.Nexus.Limits.utils.Messages;
import com.Telsalor.Nexus.Limits.utils.ModAdvancements;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public class BlockLimitPrevent {
    /**
     * Player data tag that maps each block id to the placements charged to the base limit.
     */
    private static final String LIMITER_TAG = "infinity_placer_limiter";
    /**
     * Block entity key that holds the placer's name, written by savePlacerNick.
     */
    private static final String PLACER_NICK_TAG = "infinity_placer_nick";
    /**
     * Player data tag that maps each block id to an extra allowance on top of the base limit; this
     * class reads it but never writes it.
     */
    private static final String EXTRA_LIMITER_TAG = "ipl_extra";
    /**
     * Player data tag that maps each block id to the placements charged to the extra allowance.
     */
    private static final String EXTRA_PLACED_TAG = "ipl_extra_placed";
    /**
     * Block entity key that is only read here; a name match on it counts as ownership just as
     * PLACER_NICK_TAG does.
     */
    private static final String PLACER_OWNER_NICK_TAG = "infinity_owner_nick";

    // ====================== MÉTODOS AUXILIARES ======================
    private static boolean shouldBypassLimits(Entity entity, Identifier blockId) {
        // True when there is no entity or no block id, which lets both handlers return before
        // counting.
        return entity == null ||
                blockId == null ||
                (!(entity instanceof ServerPlayer) && ModConfigs.blockLimits.containsKey(blockId.toString()) && !ModConfigs.blockLimits.containsKey(blockId.toString()));
    }

    private static boolean isDimensionAllowed(String currentDimension, String configDimension) {
        // The config value all matches every dimension; otherwise the ids must be equal ignoring
        // case, so MINECRAFT:OVERWORLD matches minecraft:overworld.
        return "all".equalsIgnoreCase(configDimension) || configDimension.equalsIgnoreCase(currentDimension);
    }

    // ====================== OPERAÇÕES PRINCIPAIS ======================
    private static void handleBlockOperation(ServerPlayer player,
                                             Identifier blockId,
                                             boolean isPlaceOperation,
                                             Runnable onCancel) {
        // Any exception is logged and, for a placement, cancels it, so an error refuses the block
        // instead of letting it in uncounted; a failing break just leaves the counts unchanged.
        try {
            // When ignoreOps is set, operators skip counting on break as well as on place, so
            // their blocks never enter the counters.
            if (ModConfigs.ignoreOps && player.permissions().hasPermission((Permissions.COMMANDS_GAMEMASTER))) { return; }

            if (blockId == null) {
                InfinityNexusLimits.LOGGER.warn("ID de bloco nulo para o jogador {}", player.getName().getString());
                return;
            }

            String blockKey = blockId.toString();
            if (!ModConfigs.blockLimits.containsKey(blockKey)) { return; }

            String dimension = player.level().dimension().identifier().toString();

            Map<String, String> limitData = ModConfigs.blockLimits.get(blockKey);
            // Each entry needs dimension and limit keys; a malformed entry is logged and the
            // action goes through uncounted.
            if (limitData == null || !limitData.containsKey("dimension") || !limitData.containsKey("limit")) {
                InfinityNexusLimits.LOGGER.error("Dados de limite inválidos para o bloco {}", blockKey);
                return;
            }

            String dimensionConfig = limitData.get("dimension");
            if (!isDimensionAllowed(dimension, dimensionConfig)) { return; }

            // "unlimited" (a non-numeric entry) counts without a cap.
            int limit = ModConfigs.parseLimit(limitData.get("limit"));
            CompoundTag persistentData = player.getPersistentData();

            // Container unificado para dados do jogador
            CompoundTag limiterData = persistentData.getCompoundOrEmpty(LIMITER_TAG);
            CompoundTag extraPlacedData = persistentData.getCompoundOrEmpty(EXTRA_PLACED_TAG);

            // Container para limites extras (vem da Tag/NBT)
            CompoundTag extraLimiterData = persistentData.getCompoundOrEmpty(EXTRA_LIMITER_TAG);

            int placedCount = limiterData.getIntOr(blockKey, 0);
            int extraPlacedCount = extraPlacedData.getIntOr(blockKey, 0);
            int extraLimit = extraLimiterData.getIntOr(blockKey, 0);

            // Worked example with limit 3 and an extra allowance of 2, starting from zero: the
            // first two placements raise the extra count to 2, the next three raise the base count
            // to 3 (the third one awards block_limit_maxed), and the sixth is cancelled with both
            // counts unchanged.
            if (isPlaceOperation) {
                boolean usedBaseLimit = false;
                // Colocação: Prioriza consumir o extra (Tag), depois o base
                if (extraPlacedCount < extraLimit) {
                    extraPlacedCount++;
                    extraPlacedData.putInt(blockKey, extraPlacedCount);
                    // Writing the tag back stores it in the player data, which matters when
                    // getCompoundOrEmpty returned a new empty tag because the player had no counts
                    // yet.
                    persistentData.put(EXTRA_PLACED_TAG, extraPlacedData);
                } else if (placedCount < limit) {
                    placedCount++;
                    limiterData.putInt(blockKey, placedCount);
                    persistentData.put(LIMITER_TAG, limiterData);
                    usedBaseLimit = true;
                } else {
                    onCancel.run();
                    sendLimitReachedMessage(player, blockKey, placedCount, limit, extraPlacedCount, extraLimit);
                    ModAdvancements.award(player, "block_limit_reached");
                }

                // Only the placement that fills the base limit earns block_limit_maxed; placements
                // charged to the extra allowance never do.
                if (usedBaseLimit && placedCount >= limit) {
                    ModAdvancements.award(player, "block_limit_maxed");
                }

                // This also runs after a refusal, so a refused player gets the limit-reached
                // message followed by the usual count message.
                sendMessage(player, blockKey, placedCount, limit, extraPlacedCount, extraLimit);
            } else {
                // Quebra: Prioriza remover dos colocados no especial, depois do base
                if (extraPlacedCount > 0) {
                    // A break gives back the extra allowance before the base one; with extra 1 and
                    // base 3, one break leaves extra 0 and base 3, and when both are 0 nothing is
                    // written.
                    extraPlacedCount = Math.max(0, extraPlacedCount - 1);
                    extraPlacedData.putInt(blockKey, extraPlacedCount);
                    persistentData.put(EXTRA_PLACED_TAG, extraPlacedData);
                } else if (placedCount > 0) {
                    placedCount = Math.max(0, placedCount - 1);
                    limiterData.putInt(blockKey, placedCount);
                    persistentData.put(LIMITER_TAG, limiterData);
                }
                sendMessage(player, blockKey, placedCount, limit, extraPlacedCount, extraLimit);
            }
        } catch (Exception e) {
            InfinityNexusLimits.LOGGER.error("Erro em handleBlockOperation: {}", e.getMessage());
            if (isPlaceOperation) onCancel.run();
        }
    }

    /**
     * Fills {block}, {placed} and {limit} in ModConfigs.blockLimitsMessage. When there is an extra
     * allowance it appends the extra pair in section-sign colour codes: extra 1 of 2 adds " §a+
     * §c1§f/§e2". The log line records only the base count and limit.
     */
    private static void sendMessage(ServerPlayer player, String blockKey, int count, int limit, int extraPlaced, int extraLimit) {
        String message = ModConfigs.blockLimitsMessage.replace("{block}", GetName.getBlockName(blockKey))
                .replace("{placed}", String.valueOf(count))
                .replace("{limit}", String.valueOf(limit));

        if (extraLimit > 0) {
            message += " §a+ §c" + extraPlaced + "§f/§e" + extraLimit;
        }

        Messages.sendPlayerChatMessage(player, Component.literal(message));

        InfinityNexusLimits.LOGGER.info("{} < {} / {} > {} / {}",
                blockKey,
                player.getName().getString(),
                player.level().dimension().identifier().toString(),
                count,
                limit);
    }

    /**
     * Builds the same text as sendMessage but with a red limit-reached prefix, and logs it as a
     * blocked placement.
     */
    private static void sendLimitReachedMessage(ServerPlayer player, String blockKey, int count, int limit, int extraPlaced, int extraLimit) {
        String message = ModConfigs.blockLimitsMessage.replace("{block}", GetName.getBlockName(blockKey))
                .replace("{placed}", String.valueOf(count))
                .replace("{limit}", String.valueOf(limit));

        if (extraLimit > 0) {
            message += " §a+ §c" + extraPlaced + "§f/§e" + extraLimit;
        }

        Messages.sendPlayerChatMessage(player, Component.literal("§cLimite atingido! " + message));

        InfinityNexusLimits.LOGGER.info("BLOQUEADO: {} por {} ({}/{})",
                blockKey,
                player.getName().getString(),
                count,
                limit);
    }

    // ====================== EVENT HANDLERS ======================
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(event.getState().getBlock());

        // Verifica se é um FakePlayer
        if (isFakePlayer(event.getEntity()) && ModConfigs.blockLimits.containsKey(blockId.toString())) {
            event.setCanceled(true);
            return;
        }

        if (shouldBypassLimits(event.getEntity(), blockId)) return;

        if (event.getEntity() instanceof ServerPlayer player) {
            // Salva o nick do jogador no bloco
            if (ModConfigs.blockLimits.containsKey(blockId.toString())) {
                // The name is saved before the limit check, so it is written even when
                // handleBlockOperation then cancels the placement.
                savePlacerNick(player, event);
            }

            handleBlockOperation(player, blockId, true, () -> event.setCanceled(true));
        }
    }

    public static void onBlockBreak(BreakBlockEvent event) {
        // Client-side breaks are ignored, so counting and refusals happen only on the server.
        if (event.getLevel().isClientSide()) return;

        Identifier blockId = BuiltInRegistries.BLOCK.getKey(event.getState().getBlock());

        // Verifica se é um FakePlayer
        if (isFakePlayer(event.getPlayer()) && ModConfigs.blockLimits.containsKey(blockId.toString())) {
            event.setCanceled(true);
            return;
        }

        if (shouldBypassLimits(event.getPlayer(), blockId)) return;

        if (event.getPlayer() instanceof ServerPlayer player) {
            // Verifica se é o dono do bloco
            if (event.getLevel().getBlockEntity(event.getPos()) instanceof BlockEntity be) {
                CompoundTag data = be.getPersistentData();
                boolean hasLimitRules = data.contains(PLACER_NICK_TAG) || data.contains(PLACER_OWNER_NICK_TAG);

                if (hasLimitRules) {
                    boolean isOwner = (data.contains(PLACER_NICK_TAG) && data.getStringOr(PLACER_NICK_TAG, "").equals(player.getName().getString())) ||
                            (data.contains(PLACER_OWNER_NICK_TAG) && data.getStringOr(PLACER_OWNER_NICK_TAG, "").equals(player.getName().getString()));

                    // A non-owner is refused when the block is limited or listed in
                    // ModConfigs.blockOwnerOnlyAccess; for other blocks the break goes on.
                    if (!isOwner && (ModConfigs.blockLimits.containsKey(blockId.toString()) || ModConfigs.blockOwnerOnlyAccess.containsKey(blockId.toString()))) {
                        event.setCanceled(true);
                        event.setNotifyClient(true);

                        Messages.sendPlayerChatMessage(player, Component.literal("§cVocê não pode quebrar este bloco pois ele foi colocado por outra pessoa!"));
                        ModAdvancements.award(player, "block_owner_denied");
                        return;
                    }

                    // Se for o dono, atualiza a contagem
                    handleBlockOperation(player, blockId, false, () -> {});
                    return;
                }
                // Bloco sem dono registrado não altera a contagem
                return;
            }

            // Blocks without a block entity store no owner, so any server player who breaks a
            // limited one lowers their own count for that id, whoever placed it.
            handleBlockOperation(player, blockId, false, () -> {});
        } else {
            // Cancela se o quebrador não for um jogador mas o bloco tem limite
            event.setCanceled(true);
        }
    }

    // ====================== MÉTODOS AUXILIARES ======================
    private static boolean isFakePlayer(Entity entity) {
        // Verifica se a entidade é um FakePlayer
        return entity == null ||
                entity.getClass().getName().toLowerCase().contains("fake") ||
                entity.getClass().getName().toLowerCase().contains("simulated") ||
                !(entity instanceof ServerPlayer); // Fallback para qualquer entidade não-jogador
    }

    /**
     * Writes the placer's name only if a block entity exists at the placed position when the event
     * fires; blocks without one keep no owner.
     */
    private static void savePlacerNick(ServerPlayer player, BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().getBlockEntity(event.getPos()) instanceof BlockEntity be) {
            CompoundTag data = be.getPersistentData();
            data.putString(PLACER_NICK_TAG, player.getName().getString());
        }
    }
}
