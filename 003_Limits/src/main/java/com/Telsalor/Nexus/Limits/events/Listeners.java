/*
 * Routes NeoForge player and block events to the static checks in the preventions package, each of
 * which may cancel the event and message the player. The place, break and entity-interact handlers
 * check for cancellation between steps and skip the later checks once the event is cancelled, so
 * the block counter in BlockLimitPrevent only moves for actions every earlier check allowed. The
 * left-click, right-click-block and attack handlers call every check whatever happened before, so
 * one event can be messaged about and cancelled more than once. The handlers keep no state of
 * their own.
 */
package com.Telsalor.Nexus.Limits.events;

import com.Telsalor.Nexus.Limits.preventions.BlockAttackPrevent;
import com.Telsalor.Nexus.Limits.preventions.BlockAttackWithItemPrevent;
import com.Telsalor.Nexus.Limits.preventions.BlockBreakPrevent;
import com.Telsalor.Nexus.Limits.preventions.BlockInteractionPrevent;
import com.Telsalor.Nexus.Limits.preventions.BlockLimitPrevent;
import com.Telsalor.Nexus.Limits.preventions.BlockOwnerInteractionPrevent;
import com.Telsalor.Nexus.Limits.preventions.BlockOwnerPlacePrevent;
import com.Telsalor.Nexus.Limits.preventions.BlockPlacePrevent;
import com.Telsalor.Nexus.Limits.preventions.EntityAttackPrevent;
import com.Telsalor.Nexus.Limits.preventions.EntityAttackWithItemPrevent;
import com.Telsalor.Nexus.Limits.preventions.EntityInteractionPrevent;
import com.Telsalor.Nexus.Limits.preventions.ItemPickupPrevent;
import com.Telsalor.Nexus.Limits.preventions.ItemUseOnBlockPrevent;
import com.Telsalor.Nexus.Limits.preventions.ItemUseOnEntityPrevent;
import com.Telsalor.Nexus.Limits.preventions.ItemUsePrevent;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

@EventBusSubscriber(modid = "infinity_nexus_limits")
public class Listeners {

    /**
     * All three place checks get the same event; once one cancels it, the later ones do not see
     * (or count) it.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        BlockOwnerPlacePrevent.onBlockPlace(event);
        if (!event.isCanceled()) BlockPlacePrevent.onBlockPlace(event);
        if (!event.isCanceled()) BlockLimitPrevent.onBlockPlace(event);
    }

    @SubscribeEvent
    public static void onBlockBreak(BreakBlockEvent event) {
        BlockBreakPrevent.onBlockBreak(event);
        // The limit counter is only lowered when BlockBreakPrevent let the break through, so a
        // refused break leaves the player's count as it was.
        if (!event.isCanceled()) BlockLimitPrevent.onBlockBreak(event);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        BlockAttackPrevent.onAttackBlock(event);
        // Runs even when the first check already cancelled the click, so a block matched by both
        // checks sends two messages.
        BlockAttackWithItemPrevent.onAttackBlock(event);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // There is no cancellation check between these three calls: each one sees the event and
        // can add its own message and cancel it.
        ItemUseOnBlockPrevent.onItemUseOnBlock(event);
        BlockInteractionPrevent.onPlayerInteractBlock(event);
        BlockOwnerInteractionPrevent.onPlayerInteractBlock(event);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        ItemUsePrevent.onRightClickItem(event);
    }

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        ItemPickupPrevent.onItemPickup(event);
    }

    @SubscribeEvent
    public static void onItemPickupFromBlock(PlayerContainerEvent event) {
        ItemPickupPrevent.onItemPickupFromBlock(event);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        EntityInteractionPrevent.onEntityInteract(event);
        // Item use on the target is only checked if the interaction itself was allowed.
        if (!event.isCanceled()) ItemUseOnEntityPrevent.onItemUseOnEntity(event, event.getTarget());
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        EntityAttackPrevent.onAttackEntity(event);
        EntityAttackWithItemPrevent.onAttackEntity(event);
    }

    @SubscribeEvent
    public static void onItemUseOnEntity(PlayerInteractEvent.EntityInteractSpecific event) {
        // Item use on an entity is checked here as well as in onEntityInteract.
        ItemUseOnEntityPrevent.onItemUseOnEntity(event, event.getTarget());
    }

    /**
     * Subscribed with an empty body, so this event is received and left unchanged.
     */
    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
    }
}
