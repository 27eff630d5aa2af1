/*
 * Before a server player picks up a dropped item, routes it into the locked slots of the player's
 * toolkits. If anything was absorbed, it refreshes an open toolkit menu, marks the inventory
 * changed, plays a pickup sound and cancels vanilla pickup, removing the entity once it is
 * emptied.
 */
package com.Telsalor.Nexus.Mod.events;

import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;
import com.Telsalor.Nexus.Mod.screen.toolkit.ToolkitMenu;
import com.Telsalor.Nexus.Mod.utils.ToolkitData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

@EventBusSubscriber(modid = "infinity_nexus_mod")
public class ToolkitEvents {

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        ItemEntity itemEntity = event.getItemEntity();
        ItemStack stack = itemEntity.getItem();

        // Toolkit items are skipped, so a toolkit is never stored inside another one.
        if (stack.isEmpty() || stack.is(ModItemsAdditions.TOOLKIT.get())) return;

        int collected = 0;
        for (ToolkitData.ToolkitRef ref : ToolkitData.findToolkits(player)) {
            ItemStack toolkit = ref.get(player);
            // The insert shrinks stack in place, so the loop stops once it is empty and the next
            // toolkit only sees the remainder.
            collected += ToolkitData.insertIntoLockedSlots(toolkit, stack, player);
            if (stack.isEmpty()) break;
        }

        // When nothing was absorbed, vanilla pickup proceeds unchanged.
        if (collected <= 0) return;

        if (player.containerMenu instanceof ToolkitMenu toolkitMenu) {
            toolkitMenu.refreshFromToolkit();
        }
        player.getInventory().setChanged();

        player.level().playSound(
                null,
                player.blockPosition(),
                SoundEvents.ITEM_PICKUP,
                SoundSource.PLAYERS,
                0.5f,
                1.2f
        );

        // Pickup is blocked even when some items remain; the remainder stays in the entity and is
        // offered again on a later pickup attempt.
        event.setCanPickup(TriState.FALSE);
        if (stack.isEmpty()) {
            itemEntity.discard();
        }
    }

}
