/*
 * Server-side lifecycle hooks that connect the mod's stores to the game. Each server tick advances
 * queued placement and then clearing; server start loads structures, and server stop clears the
 * placed-structure tracker. On login, a ServerPlayer receives its structure list and the tracked
 * structure data. On logout, each per-player store is purged by the player's UUID.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.events;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.ProgressionHandler;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.PlaceStructure;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ServerPlacedTracker;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ServerStructureTracker;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureDestroyer;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureSyncUtils;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.TranslationHelper;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "satisfactory_build_tool")
public class ModEvents {

    /**
     * Runs once per server tick after the tick's own work (Post); placement steps before clearing,
     * so within one tick queued placements advance before queued clears.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Place structures
        PlaceStructure.tick();
        // Destroy (clear) placed structures
        StructureDestroyer.tick();
    }

    /**
     * ServerStartingEvent fires before the server accepts players, so structures are loaded before
     * any login sync below runs.
     */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        SatisfactoryBuildTool.LOGGER.info(TranslationHelper.translateOrEmpty("log.satisfactory_build_tool.loading_structures").getString());
        StructureLoader.loadStructures();
    }

    /**
     * Static tracker data lives as long as the process, so without this it would carry over into
     * the next server started in the same process, such as another single-player world.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clear server-side tracking data
        ServerPlacedTracker.clear();
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer entities are synced; the structure list is sent first, then the
        // tracked structures.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            SatisfactoryBuildTool.LOGGER.info(TranslationHelper.translateWithFallback("log.satisfactory_build_tool.syncing_structures", "Syncing structures for player %s based on unlocked structures", serverPlayer.getName().getString()).getString());
            StructureSyncUtils.syncStructuresToPlayer(serverPlayer);
            // Boxes of the structures already built in the player's level, so they show and are
            // protected on this client too.
            ServerStructureTracker.syncAllToPlayer(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Purge all per-player state for the player who logged out
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // The same five purge calls appear in both branches; keep them in step when adding or
            // removing one.
            PlaceStructure.purgePlayer(serverPlayer.getUUID());
            StructureDestroyer.purgePlayer(serverPlayer.getUUID());
            // Purge server-side placed tracker for that player
            ServerPlacedTracker.purgePlayer(serverPlayer.getUUID());
            BuildTool.purgePlayer(serverPlayer.getUUID());
            ProgressionHandler.clearCache(serverPlayer.getUUID());
        } else if (event.getEntity() != null) {
            // Fallback for a player that is not a ServerPlayer: purge by entity UUID
            PlaceStructure.purgePlayer(event.getEntity().getUUID());
            StructureDestroyer.purgePlayer(event.getEntity().getUUID());
            ServerPlacedTracker.purgePlayer(event.getEntity().getUUID());
            BuildTool.purgePlayer(event.getEntity().getUUID());
            ProgressionHandler.clearCache(event.getEntity().getUUID());
        }
    }
}
