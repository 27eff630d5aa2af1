/*
 * Runs a timed area-break mode for players with the mining_hammer special. A main-hand pickaxe
 * right-click on base stone starts the mode and its cooldown, each stored per player as a
 * game-time deadline in a static map. The break handling calls expand for each broken block, and
 * while the deadline lies ahead, the surrounding plane is broken through MiningUtil.
 */
package com.telsalor.nexus.points.mining;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * {@code mining_hammer}: right-clicking base stone with a pickaxe arms a timed effect; breaks
 * while it is active also take the surrounding 3x3 plane.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class HammerEffect {

    private HammerEffect() {
    }

    /**
     * Converts configured seconds to ticks at 20 per second with a 5 second floor, and falls back
     * to 1200 ticks if reading the config throws.
     */
    private static long durationTicks() {
        try {
            return Math.max(5, Config.HAMMER_DURATION_SEC.get()) * 20L;
        } catch (Exception e) {
            return 1200L;
        }
    }

    /**
     * Floors the cooldown at 0 and falls back to 6000 ticks if the config can't be read.
     */
    private static long cooldownTicks() {
        try {
            return Math.max(0, Config.HAMMER_COOLDOWN_SEC.get()) * 20L;
        } catch (Exception e) {
            return 6000L;
        }
    }

    private static final Map<UUID, Long> activeUntil = new HashMap<>();
    private static final Map<UUID, Long> cooldown = new HashMap<>();

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide() || !(player.level() instanceof ServerLevel level)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        ItemStack held = player.getMainHandItem();
        if (!MiningUtil.isPickaxe(held)) return;
        if (!MiningState.of(player).has("mining_hammer")) return;

        BlockPos pos = event.getHitVec().getBlockPos();
        String blockId = BuiltInRegistries.BLOCK.getKey(
                level.getBlockState(pos).getBlock()).toString();
        if (!MiningUtil.BASE_STONE.contains(blockId)) return;

        long now = level.getGameTime();
        // The cooldown starts together with the effect. With the fallback values, a new activation
        // is refused for 300 s after the last one, whether or not the effect has ended.
        if (now < cooldown.getOrDefault(player.getUUID(), 0L)) {
            // Integer division rounds down, so 39 ticks left shows as 1.
            long left = (cooldown.get(player.getUUID()) - now) / 20L;
            player.sendSystemMessage(
                    Component.translatable("skill.msg.hammer_cd", left), true);
            return;
        }
        activeUntil.put(player.getUUID(), now + durationTicks());
        cooldown.put(player.getUUID(), now + cooldownTicks());
        player.sendSystemMessage(Component.translatable("skill.msg.hammer_on"), true);
        BonusFx.pop(level, pos);
    }

    public static void expand(ProcContext ctx) {
        Long until = activeUntil.get(ctx.player().getUUID());
        if (until == null || ctx.level().getGameTime() >= until) return;
        // Breaks made by an expansion run while the player is marked busy, so they don't start a
        // further expansion.
        if (MiningUtil.isBusy(ctx.player().getUUID())) return;
        MiningUtil.expandHammer(ctx.player(), ctx.level(), ctx.pos());
    }
}
