package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reaper — shift-harvest: harvesting a crop also harvests all connected mature crops of the
 * same type on the same flat cropfield. Each neighbor is broken through the player's
 * destroyBlock, and the drops are then pulled to the player.
 */
public final class ReaperProc {
    private static int cap() {
        // Clamped to 8..256, falling back to 64 if the config cannot be read.
        try { return Math.max(8, Math.min(256, Config.FARMING_AREA_CAP.get())); } catch (Exception ignored) { return 64; }
    }

    private ReaperProc() {}

    /** Shift + has Reaper. */
    public static boolean wants(FarmContext ctx) {
        return ctx.player().isShiftKeyDown() && ctx.bonus().has("farming_reaper");
    }

    /** Harvest all connected mature, same-type crops on the cropfield. */
    public static void expand(FarmContext ctx) {
        BlockState center = ctx.state();
        // Neighbors are matched by registry id, so only the same crop block is reaped.
        Identifier cropId = BuiltInRegistries.BLOCK.getKey(center.getBlock());
        BlockPos start = ctx.pos().immutable();
        List<BlockPos> harvested = new ArrayList<>();
        // The start spot counts toward the total, so a size above 1 means at least one neighbor
        // was broken.
        harvested.add(start); // center is being broken by the original harvest

        UUID uuid = ctx.player().getUUID();
        // The neighbor breaks run inside a busy bracket for this player; the finally block ends it
        // even if a break throws.
        FarmingUtil.beginBusy(uuid);
        try {
            FarmingUtil.cascadeFlat(ctx.level(), start, cap(), p -> { // rule: still a mature crop of the same block
                BlockState s = ctx.level().getBlockState(p);
                return FarmingUtil.isMature(s) && BuiltInRegistries.BLOCK.getKey(s.getBlock()).equals(cropId);
            }, p -> { // action: break
                if (p.equals(start)) return; // center already handled
                BlockState s = ctx.level().getBlockState(p);
                // Maturity is checked again before breaking. Only breaks that succeed are recorded
                // for the magnet and the count.
                if (!FarmingUtil.isMature(s)) return;
                if (ctx.player().gameMode.destroyBlock(p)) harvested.add(p.immutable());
            });
        } finally {
            FarmingUtil.endBusy(uuid);
        }

        if (!harvested.isEmpty()) {
            // Pulls drops from a flat box around every reaped spot, grown by 2 blocks sideways and
            // 3 vertically.
            FarmingUtil.deferMagnet(ctx.level(), FarmingUtil.flatBox(harvested).inflate(2.0, 3.0, 2.0), uuid);
        }
        if (harvested.size() > 1) {
            ctx.player().sendSystemMessage(Component.translatable("skill.msg.reaper", harvested.size()), true);
            BonusFx.fanfare(ctx.player());
        }
    }
}
