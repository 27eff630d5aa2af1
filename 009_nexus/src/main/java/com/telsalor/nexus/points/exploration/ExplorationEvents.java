/*
 * Forwards exploration events to AbilityProc, LuckProc and ChestProc for server players, passing
 * the level's game time to the flight tick. It clears ExplorationUtil's per-player state when a
 * player logs out, and all of it once the server has stopped.
 */
package com.telsalor.nexus.points.exploration;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Exploration dispatcher: flight upkeep and luck each tick, the death anchor and return crystal,
 *  the chest orb on opening a natural container, and the runtime state cleared on logout and stop. */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class ExplorationEvents {
    private ExplorationEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AbilityProc.tickFly(player, player.level().getGameTime());
        LuckProc.tick(player);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only player deaths reach AbilityProc; other living deaths are ignored.
        if (event.getEntity() instanceof ServerPlayer player) AbilityProc.onDeath(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) AbilityProc.onRespawn(player);
    }

    /** Opening (right-clicking) a chest, trapped chest or barrel. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Only the main hand counts, so a click reaches ChestProc.onOpen once; the event is not
        // cancelled, so the container still opens.
        if (ChestProc.isLootable(level.getBlockState(event.getPos()))) ChestProc.onOpen(player, level, event.getPos());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Runs for every logout without a ServerPlayer check, since only the UUID is needed.
        ExplorationUtil.clearPlayer(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // This is the stopped event, not the stopping one, so it runs after the server has
        // finished shutting down.
        ExplorationUtil.clearAll();
    }
}
