/*
 * Dispatches farming events to their procs: hoe breaks of mature crops, bone meal, hoe tilling,
 * trampling, crop placement and seed right-clicks on farmland each read the player's FarmingState
 * and run the matching procs. Crops broken by the Reaper pass through the busy gate and are
 * skipped. Work that the procs defer through FarmingUtil is flushed in the Post phase of every
 * server tick.
 */
package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.points.HarvestPoints;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Farming dispatcher: hoe harvests of mature crops, bone meal, tilling, trampling, planting and mass sowing;
 *  the deferred farming work is flushed each server tick. */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class FarmingEvents {
    private FarmingEvents() {}

    @SubscribeEvent
    public static void onBreak(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer player)) return;
        if (player.isCreative() || player.isSpectator()) return;
        ItemStack tool = event.getTool();
        BlockState state = event.getState();
        // Immature crops and non-hoe tools are ignored, so breaking a growing crop gives neither
        // procs nor points.
        if (!FarmingUtil.isHoe(tool) || !FarmingUtil.isMature(state)) return;
        // Crops reaped by the Reaper are broken under the busy gate and run nothing here.
        if (FarmingUtil.isBusy(player.getUUID())) return;
        ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();

        // All harvest procs share this context in the order below; the Reaper expansion comes
        // last, so it starts after the clicked crop's own procs.
        FarmContext ctx = new FarmContext(player, level, pos, state, tool, FarmingState.of(player), player.getRandom());
        BountifulProc.apply(ctx);
        SeedBurstProc.apply(ctx);
        TwinHarvestProc.apply(ctx);
        SelfSeedProc.apply(ctx);
        CropTransmuteProc.apply(ctx);
        HoeEnchantProc.apply(ctx);
        // A full repair makes the one-point upkeep pointless on the same harvest.
        if (!HoeRepairProc.apply(ctx)) HoeUpkeepProc.apply(ctx);
        if (ReaperProc.wants(ctx)) ReaperProc.expand(ctx);

        // Harvest points are credited on every harvest that got past the gates, with no
        // placed-block check.
        HarvestPoints.onHarvest(player, BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
    }

    @SubscribeEvent
    public static void onBonemeal(BonemealEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        FarmingState bonus = FarmingState.of(player);
        // The three bone-meal procs run in this order on the same event and bonus.
        BoneSaverProc.apply(player, event, bonus);
        DoubleDoseProc.apply(player, event, bonus);
        SharedFeastProc.apply(player, event, bonus);
    }

    /** A hoe tilling soil: Deep Till wets the new farmland, and the hoe may be mended. */
    @SubscribeEvent
    public static void onTill(BlockEvent.BlockToolModificationEvent event) {
        // Simulated checks and other tool actions, such as axe stripping, are skipped; only a real
        // HOE_TILL goes on.
        if (event.isSimulated() || event.getItemAbility() != ItemAbilities.HOE_TILL) return;
        if (!(event.getPlayer() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) return;
        FarmingState bonus = FarmingState.of(player);
        // Deferred rather than applied now, since the event fires before the tilled state is set.
        if (bonus.has("farming_till")) FarmingUtil.deferTillMoisture(level, event.getPos());
        ItemStack hoe = event.getHeldItemStack();
        // Same rule as at harvest: upkeep runs only when the full repair did not happen.
        if (!HoeRepairProc.applyTill(player, hoe, bonus, player.getRandom())) {
            HoeUpkeepProc.applyTill(player, hoe, bonus, player.getRandom());
        }
    }

    @SubscribeEvent
    public static void onTrample(BlockEvent.FarmlandTrampleEvent event) {
        // Cancelling stops the farmland from turning to dirt on this step.
        if (event.getEntity() instanceof ServerPlayer player && FirmGroundProc.protects(player)) event.setCanceled(true);
    }

    /** A crop planted by a player may flash-grow or be fertilised. */
    @SubscribeEvent
    public static void onPlant(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) return;
        // Only crop placements count; other blocks the player places are ignored.
        if (!FarmingUtil.isCrop(event.getPlacedBlock())) return;
        FarmingState bonus = FarmingState.of(player);
        FlashGrowthProc.apply(player, level, event.getPos(), bonus, player.getRandom());
        PlantFertProc.apply(player, level, event.getPos(), bonus, player.getRandom());
    }

    /** Right-click on farmland with seeds: Mass Sow plants the connected field and takes the click. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
        ItemStack seeds = event.getItemStack();
        // Any hand: the stack in the clicking hand must be seeds and the target must be farmland.
        if (!FarmingUtil.isSeed(seeds) || !level.getBlockState(event.getPos()).is(Blocks.FARMLAND)) return;
        // Cancelled only when Mass Sow handled the click; otherwise vanilla planting goes ahead.
        if (MassSowProc.apply(player, level, event.getPos(), seeds)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs in the Post phase, once per server tick.
        FarmingUtil.flushPending();
    }
}
