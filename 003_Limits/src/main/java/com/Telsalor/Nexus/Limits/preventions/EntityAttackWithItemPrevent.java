/*
 * Cancels a server player's attack when the pair of main-hand item and target entity type is
 * listed in the item-on-entity attack config for the current dimension. Only the main hand is
 * read, so an item held in the off hand never triggers it. Operators bypass it while ignoreOps is
 * set. A denial sends a message naming both the item and the entity and grants an advancement.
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
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public class EntityAttackWithItemPrevent {
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (ModConfigs.ignoreOps && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return;
        }

        ItemStack itemStack = player.getMainHandItem();
        String itemId = GetID.getItemId(itemStack);
        Entity target = event.getTarget();
        String entityId = GetID.getEntityId(target);
        String dimension = player.level().dimension().identifier().toString();

        // Both ids must resolve. If either lookup returns null, no key is built and the attack
        // proceeds.
        if (itemId != null && entityId != null) {
            // Config keys are the item and entity ids joined by a bar; for example,
            // minecraft:diamond_sword with minecraft:villager gives
            // minecraft:diamond_sword|minecraft:villager.
            String itemEntityKey = itemId + "|" + entityId;

            if (ModConfigs.entityAttackWithItemPrevent.containsKey(itemEntityKey)) {
                String requiredDimension = ModConfigs.entityAttackWithItemPrevent.get(itemEntityKey);

                if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)) {
                    String message = ModConfigs.entityAttackWithItemPreventMessage
                            .replace("{item}", GetName.getItemName(itemId))
                            .replace("{entity}", GetName.getEntityName(target));

                    Messages.sendPlayerChatMessage(player, Component.literal(message));
                    ModAdvancements.award(player, "protected_entity_item_attack");

                    event.setCanceled(true);
                }
            }
        }
    }
}
