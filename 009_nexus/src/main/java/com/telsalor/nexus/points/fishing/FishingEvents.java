package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.points.FishPoints;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

/** Fishing dispatcher: a cast hook is rebuilt with the skill lure and luck; a catch runs the catch procs and
 *  streaks, then the catch and its XP are spawned here and the fish points are counted. */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class FishingEvents {
    private FishingEvents() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof FishingHook hook) || !(event.getLevel() instanceof ServerLevel level)) return;
        if (!(hook.getPlayerOwner() instanceof ServerPlayer player)) return;
        FishingUtil.swapHook(level, player, hook);
        // The replaced hook stays out of the level.
        if (hook.isRemoved()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFished(ItemFishedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
        if (player.isCreative() || player.isSpectator()) return;
        FishingHook hook = event.getHookEntity();
        FishContext ctx = new FishContext(player, level, hook, FishingUtil.findRod(player), FishingState.of(player), player.getRandom());
        List<ItemStack> caught = new ArrayList<>();
        for (ItemStack stack : event.getDrops()) {
            if (stack.isEmpty()) continue;
            caught.add(stack);
            if (FishingUtil.isFish(stack)) ctx.fish.add(stack);
            else if (FishingUtil.isTreasure(stack)) ctx.treasure.add(stack);
            else ctx.junk.add(stack);
        }
        FishingStreaks.update(ctx);

        ExtraCatchProc.apply(ctx);
        MarineProc.apply(ctx);
        SquidProc.apply(ctx);
        MarineDangerProc.apply(ctx);
        // Duplicates and streak doubles read the catch before the offerings turn it into XP.
        FishDupeProc.apply(ctx);
        TreasureDupeProc.apply(ctx);
        OmniDupeProc.apply(ctx);
        TreasureStreakProc.apply(ctx);
        BiomeXpProc.apply(ctx);
        FishOfferingProc.apply(ctx);
        TreasureOfferingProc.apply(ctx);
        OrbConvertProc.apply(ctx);
        RodRepairProc.apply(ctx, event);

        // The catch is spawned here instead of by the hook, so converted items stay gone.
        event.setCanceled(true);
        BlockPos from = hook.blockPosition();
        for (List<ItemStack> pile : List.of(ctx.fish, ctx.treasure, ctx.junk, ctx.extraSpawns)) {
            for (ItemStack stack : pile) FishingUtil.spawnItem(level, player, from, stack);
        }
        FishingUtil.spawnXp(level, player, catchXp(ctx));
        FishingStreaks.show(ctx);
        for (ItemStack stack : caught) FishPoints.onCatch(player, FishingUtil.itemId(stack));
    }

    /**
     * The cast's orb (1 to 6, cleared by Orb Convert) doubled once per XP double and raised by
     * {@code fishing:xp_mult}, plus the XP of converted items and bonus XP.
     */
    static int catchXp(FishContext ctx) {
        int cast = ctx.clearXp ? 0 : ctx.vanillaOrb();
        for (int i = 0; i < ctx.xpDoubles; i++) cast *= 2;
        cast += Math.round(cast * (float) ctx.bonus().pct("fishing:xp_mult"));
        return cast + ctx.convertXp + ctx.bonusXp;
    }
}
