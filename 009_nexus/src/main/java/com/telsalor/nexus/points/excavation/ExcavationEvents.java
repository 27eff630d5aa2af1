/*
 * Dispatches excavation events. A shovel breaking a diggable block runs the dig procs on one
 * shared DigContext and credits dig points for natural blocks. A main-hand shovel right-click
 * either opens the molten window (when sneaking with excavation_smelt) or runs the vein click.
 * Every player tick drives LightfootProc.
 */
package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.points.DigPoints;
import com.telsalor.nexus.points.PlacedTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Excavation dispatcher: shovel breaks run the break procs and dig points, right-clicks the molten
 *  window and the shaper vein, and each player tick keeps Lightfoot in step. */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class ExcavationEvents {
    private ExcavationEvents() {}

    @SubscribeEvent
    public static void onBreak(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer player)) return;
        if (player.isCreative() || player.isSpectator()) return;
        ItemStack tool = event.getTool();
        BlockState state = event.getState();
        if (!ExcavationUtil.isShovel(tool) || !ExcavationUtil.isDiggable(state)) return;
        ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();

        // Every proc reads this one context; SmeltProc.applyBreak is the last of them, after all
        // the other procs.
        DigContext ctx = new DigContext(player, level, pos, state, tool, ExcavationState.of(player), player.getRandom());
        EnchantProc.apply(ctx);
        // A full repair makes the one-point mend pointless on the same break.
        if (!RepairProc.apply(ctx)) MendProc.apply(ctx);
        GemProc.apply(ctx);
        DungeonProc.apply(ctx);
        MarineProc.apply(ctx);
        NetherSiftProc.apply(ctx);
        OreProc.apply(ctx);
        RelicProc.apply(ctx);
        SeedProc.apply(ctx);
        SculkXpProc.apply(ctx);
        SwiftProc.apply(ctx);
        SmeltProc.applyBreak(ctx);

        // Points only for spots that PlacedTracker reports as natural; the procs above run either
        // way.
        if (PlacedTracker.takeNatural(level, pos)) {
            DigPoints.onBreak(player, BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        }
    }

    /** Sneak + right-click opens the molten window; a plain right-click on a diggable block shapes its vein. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        ItemStack tool = player.getMainHandItem();
        if (!ExcavationUtil.isShovel(tool)) return;
        ExcavationState bonus = ExcavationState.of(player);
        // Sneaking always ends here: without excavation_smelt nothing happens, and the vein click
        // is skipped too.
        if (player.isShiftKeyDown()) {
            if (bonus.has("excavation_smelt")) SmeltProc.applyClick(player, level);
            return;
        }
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        // A fresh DigContext is built for the click, with the block state read from the level,
        // since no break event supplies one.
        if (!ExcavationUtil.isDiggable(state)) return;
        VeinProc.applyClick(new DigContext(player, level, pos, state, tool, bonus, player.getRandom()));
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Forwarded for every server player, whether or not a shovel is in hand.
        if (event.getEntity() instanceof ServerPlayer player) LightfootProc.tick(player);
    }
}
