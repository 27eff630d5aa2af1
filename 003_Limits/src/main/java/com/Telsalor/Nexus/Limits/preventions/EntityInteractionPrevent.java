/*
 * Cancels a server player's right-click interaction with an entity whose type id is listed in the
 * entity-interaction config, when the config helper accepts the player's dimension for that entry.
 * Operators skip it while ignoreOps is set. A denial messages the player with the entity's name
 * and grants an advancement. It then cancels the event and sets a FAIL result, so the interaction
 * is reported as failed.
 */
package com.Telsalor.Nexus.Limits.preventions;

import com.Telsalor.Nexus.Limits.config.ModConfigs;
import com.Telsalor.Nexus.Limits.utils.GetID;
import com.Telsalor.Nexus.Limits.utils.GetName;
import com.Telsalor.Nexus.Limits.utils.Messages;
import com.Telsalor.Nexus.Limits.utils.ModAdvancements;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class EntityInteractionPrevent {
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (ModConfigs.ignoreOps && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return;
        }

        Entity target = event.getTarget();
        String entityId = GetID.getEntityId(target);
        String dimension = player.level().dimension().identifier().toString();


        // An unlisted type, or a null id from the lookup, leaves the interaction alone.
        if (entityId != null && ModConfigs.entityInteractionPrevention.containsKey(entityId)) {
            String requiredDimension = ModConfigs.entityInteractionPrevention.get(entityId);

            if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)) {
                String message = ModConfigs.entityInteractionPreventionMessage.replace("{entity}", GetName.getEntityName(target));
                Messages.sendPlayerChatMessage(player, Component.literal(message));
                ModAdvancements.award(player, "entity_interaction_denied");

                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            }
        }
    }
}
