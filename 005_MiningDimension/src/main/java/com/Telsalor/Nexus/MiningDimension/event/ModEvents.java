/*
 * Connects NeoForge game events to the mossy-portal logic and the mining command. Player ticks
 * drive portal entry, server ticks drive periodic revalidation and particles, a flint-and-steel
 * right click lights and registers a frame, and breaking a frame or light block queues a
 * revalidation of every registered portal. All of these read and change the same portal list, the
 * PortalSavedData kept in the overworld. A player clone copies the stored home position to the new
 * player entity.
 */
package com.Telsalor.Nexus.MiningDimension.event;

import com.Telsalor.Nexus.MiningDimension.command.MiningEnter;
import com.Telsalor.Nexus.MiningDimension.portal.MossyPortal;
import com.Telsalor.Nexus.MiningDimension.portal.PortalSavedData;
import com.Telsalor.Nexus.MiningDimension.world.dimension.ModDimensions;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "infinity_mining_dimension")
public class ModEvents {

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        MiningEnter.register(event.getDispatcher());
    }

    // Listen to all players each tick and check portal proximity (server-side)
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players are handled, so entry checks and travel run on the server and never
        // for client-side tick events.
        if (event.getEntity() instanceof ServerPlayer player) {
            MossyPortal.onPlayerTick(player);
        }
    }

    // Server tick: periodic validation + ambient particles
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MossyPortal.tickServer(event.getServer());
    }

    // Light portal with right click using flint and steel
    @SubscribeEvent
    public static void onFlintLight(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!event.getItemStack().is(Items.FLINT_AND_STEEL)) return;

        ResourceKey<Level> dim = level.dimension();
        // Portals can only be lit in the overworld or the mining dimension, the same two
        // dimensions where MossyPortal.onPlayerTick checks for entry.
        if (!dim.equals(Level.OVERWORLD) && !dim.equals(ModDimensions.MINING_KEY)) return;

        MossyPortal.LightResult result = MossyPortal.tryLightPortal(level, event.getPos());
        // Null means no complete frame contains the clicked block; the event stays uncanceled, so
        // flint and steel behaves normally.
        if (result == null) return;

        try {
            event.getItemStack().hurtAndBreak(1, level, player, item -> {});
        } catch (Exception ignored) {
            // Best-effort durability damage
        }

        // Canceling stops the normal flint-and-steel use on the clicked block once a frame has
        // been recognized.
        event.setCanceled(true);

        // added is false when a registered portal in this dimension already lies within Manhattan
        // distance 3 of the base; the lights are refilled in both cases.
        if (result.added()) {
            player.sendSystemMessage(Component.literal("§aPortal da mineracao aceso! Entre no vao para viajar."));
        } else {
            player.sendSystemMessage(Component.literal("§7Portal ja estava aceso."));
        }
    }

    // Breaking Mossy Cobblestone or Light -> validate dependent lights & portal
    @SubscribeEvent
    public static void onFrameBreak(BreakBlockEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockState state = event.getState();
        if (!state.is(Blocks.MOSSY_COBBLESTONE) &&
            !state.is(Blocks.LIGHT)) return;
        // Check whether any portal frame broke and clear its lights, queued to run once the block
        // is gone (the break event comes before the removal)
        level.getServer().tell(new TickTask(level.getServer().getTickCount(), () -> {
            try {
                PortalSavedData data = PortalSavedData.get(level.getServer());
                data.validateAll(level.getServer());
            } catch (Exception ignored) {
                // Saved data may not be ready during early world load
            }
        }));
    }

    @SubscribeEvent
    public static void onPlayerCloneEvent(PlayerEvent.Clone event) {
        // Copies the home position int array from the old player's persistent data so it is kept
        // on the new entity; nothing is written if the old player has none.
        if (!event.getEntity().isRemoved()) {
            event.getOriginal().getPersistentData().getIntArray("infinity_mining_dimensionhomepos").ifPresent(homePos -> {
                event.getEntity().getPersistentData().putIntArray("infinity_mining_dimensionhomepos", homePos);
            });
        }
    }
}
