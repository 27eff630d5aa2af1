/*
 * Routes woodcutting events to their procs. An axe breaking a log runs the growth and hive procs
 * and credits chop points for natural logs. A main-hand axe right-click on a log either fells the
 * tree through WaveProc or strips it. Shield blocks, crafts and player ticks are forwarded to
 * their procs for server players. ChopUtil's busy gate keeps logs broken by a wave from
 * re-entering the break handler.
 */
package com.telsalor.nexus.points.chop;

import com.telsalor.nexus.points.ChopPoints;
import com.telsalor.nexus.points.PlacedTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Woodcutting dispatcher: axe log breaks (growth, hives, chop points), log right-clicks (wave, strip),
 *  shield blocks (bulwark), plank crafting and the swing-speed upkeep. */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class ChopEvents {
    private ChopEvents() {}

    @SubscribeEvent
    public static void onBreak(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer player)) return;
        if (player.isCreative() || player.isSpectator()) return;
        ItemStack tool = event.getTool();
        BlockState state = event.getState();
        // Both tool and block must match; a log broken by hand or with a pickaxe gives nothing
        // here.
        if (!ChopUtil.isAxe(tool) || !ChopUtil.isLog(state)) return;
        // Logs felled by the wave are broken under the busy gate and run nothing here.
        if (ChopUtil.isBusy(player.getUUID())) return;
        ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();

        ChopContext ctx = new ChopContext(player, level, pos, state, tool, ChopState.of(player), player.getRandom());
        GrowthProc.apply(ctx);
        HiveProc.apply(ctx);

        // Points come after the procs, and only when PlacedTracker.takeNatural reports the spot as
        // natural.
        if (PlacedTracker.takeNatural(level, pos)) {
            ChopPoints.onBreak(player, BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        }
    }

    /** Right-click on a log with an axe: the wave fells the tree (and takes the click), else the logs are stripped. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
        // Only the main hand, so one click does not fire the wave or the strip twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!ChopUtil.isAxe(player.getMainHandItem())) return;
        BlockPos pos = event.getPos();
        if (!ChopUtil.isLog(level.getBlockState(pos))) return;
        // Cancelling with SUCCESS stops the vanilla use of the click, so the axe does not also
        // strip the clicked log.
        if (WaveProc.apply(player, level, pos)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        // When the wave declines, StripProc runs and the event is left uncancelled.
        StripProc.apply(player, level, pos);
    }

    @SubscribeEvent
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) BulwarkProc.apply(event, player);
    }

    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) PlankProc.apply(player, event);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs every player tick, after the player's update.
        if (event.getEntity() instanceof ServerPlayer player) SwiftSwingProc.tick(player);
    }
}
