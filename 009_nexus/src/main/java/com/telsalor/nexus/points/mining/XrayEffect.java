/*
 * Handles a main-hand right-click on a rare ore by a server player holding a pickaxe who has
 * mining_xray. If that player's cooldown has passed, it scans a cube around the clicked block for
 * ores, sends the found positions and the origin to the client, then reports counts and nearest
 * distances in chat. The config getters are read on each use and clamped, and the cooldown map
 * holds, per player UUID, the game tick from which the next scan is allowed.
 */
package com.telsalor.nexus.points.mining;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.net.XrayPacket;
import com.telsalor.nexus.points.BonusFx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * X-ray sense: while a pickaxe is held, right-clicking a rare ore
 * scans the surrounding area for ores and sends their positions to
 * the client via {@link XrayPacket}.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class XrayEffect {

    private XrayEffect() {}

    /* Read from the config on every call; fall back to defaults on error. */
    private static long cooldownTicks() {
        // Seconds become ticks at 20 per second; negative values clamp to 0, and the fallback is
        // 6000 ticks.
        try { return Math.max(0, Config.XRAY_COOLDOWN_SEC.get()) * 20L; }
        catch (Exception ignored) { return 6000L; }
    }
    private static int range() {
        // The scan radius is clamped to 2..32, with 8 as the fallback.
        try { return Math.max(2, Math.min(32, Config.XRAY_RANGE.get())); }
        catch (Exception ignored) { return 8; }
    }
    private static int maxMarkers() {
        // The marker cap is clamped to 8..256, with 48 as the fallback.
        try { return Math.max(8, Math.min(256, Config.XRAY_MAX_MARKERS.get())); }
        catch (Exception ignored) { return 48; }
    }

    /**
     * This map is shared by all players and grows by one entry per player who scans.
     */
    private static final Map<UUID, Long> cooldown = new HashMap<>();

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide() || !(player.level() instanceof ServerLevel level)) return;
        // The event fires for each hand, so limiting it to the main hand runs one scan per click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        ItemStack held = player.getMainHandItem();
        if (!MiningUtil.isPickaxe(held)) return;
        if (!MiningState.of(player).has("mining_xray")) return;

        BlockPos pos = event.getHitVec().getBlockPos();
        BlockState clicked = level.getBlockState(pos);
        if (!MiningUtil.isRareOre(clicked)) return;

        long now = level.getGameTime();
        long last = cooldown.getOrDefault(player.getUUID(), 0L);
        // The stored value is an expiry tick, so the default 0 lets a first scan through.
        if (now < last) {
            // Integer division floors the seconds shown, so 150 ticks left shows 7.
            long left = (last - now) / 20L;
            player.sendSystemMessage(Component.translatable("skill.msg.xray_cd", left), true);
            return;
        }

        scan(player, level, pos);
        // The cooldown starts only after a scan actually ran.
        cooldown.put(player.getUUID(), now + cooldownTicks());
    }

    private static void scan(ServerPlayer player, ServerLevel level, BlockPos origin) {
        List<BlockPos> found = new ArrayList<>();
        int r = range(); // radius
        int cap = maxMarkers();
        // The loops cover a cube of side 2r+1, which for r = 8 is 17³ − 1 = 4912 positions, and
        // all three stop once the cap is reached.
        for (int dx = -r; dx <= r && found.size() < cap; dx++) {
            for (int dy = -r; dy <= r && found.size() < cap; dy++) {
                for (int dz = -r; dz <= r && found.size() < cap; dz++) {
                    // The clicked block itself is never a marker.
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos p = origin.offset(dx, dy, dz);
                    BlockState s = level.getBlockState(p);
                    if (MiningUtil.isOre(s)) {
                        found.add(p.immutable());
                    }
                }
            }
        }
        PacketDistributor.sendToPlayer(player, XrayPacket.of(found, origin.immutable()));
        report(player, level, origin, found);
    }

    /* Announce a summary of the nearest ore types in chat + particle pop. */
    private static void report(ServerPlayer player, ServerLevel level, BlockPos origin, List<BlockPos> found) {
        Map<String, Integer> byType = new HashMap<>();
        Map<String, Double> nearest = new HashMap<>();
        for (BlockPos p : found) {
            // Ores are grouped by block description id, which also serves as the translation key.
            String key = level.getBlockState(p).getBlock().getDescriptionId();
            byType.merge(key, 1, Integer::sum);
            // This is the straight-line distance from the clicked block.
            double d = Math.sqrt(p.distSqr(origin));
            nearest.merge(key, d, Math::min);
        }
        List<String> top = new ArrayList<>(byType.keySet());
        // Sorting by nearest distance puts the closest ore types first.
        top.sort((a, b) -> Double.compare(nearest.get(a), nearest.get(b)));
        player.sendSystemMessage(
                Component.translatable("skill.msg.xray_found", found.size()), false);
        BonusFx.pop(level, origin);
        // At most three ore types get a line, each with its count and rounded nearest distance.
        for (int i = 0; i < Math.min(3, top.size()); i++) {
            String key = top.get(i);
            player.sendSystemMessage(
                    Component.translatable("skill.msg.xray_line",
                            byType.get(key), Component.translatable(key),
                            Math.round(nearest.get(key))), false);
        }
    }
}
