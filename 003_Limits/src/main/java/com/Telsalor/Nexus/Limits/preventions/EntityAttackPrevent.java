/*
 * Cancels a server player's attack on an entity whose type id is listed in the protected-entities
 * config, when the config helper accepts the player's dimension for that entry. Operators skip the
 * check while ignoreOps is set. A denial sends the configured message with the target's name in
 * place of {entity} and grants an advancement.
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
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public class EntityAttackPrevent {
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (ModConfigs.ignoreOps && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return;
        }

        Entity target = event.getTarget();
        String entityId = GetID.getEntityId(target);
        // The dimension is taken from the attacker's level, and that is the value compared with
        // the entry's stored dimension.
        String dimension = player.level().dimension().identifier().toString();

        // If the lookup returns a null id, or the type is not listed, the attack goes through
        // untouched.
        if (entityId != null && ModConfigs.protectedEntities.containsKey(entityId)) {
            String requiredDimension = ModConfigs.protectedEntities.get(entityId);

            if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)) {
                String message = ModConfigs.protectedEntitiesMessage.replace("{entity}", GetName.getEntityName(target));
                Messages.sendPlayerChatMessage(player, Component.literal(message));
                ModAdvancements.award(player, "protected_entity_attack");

                event.setCanceled(true);
            }
        }
    }

}
