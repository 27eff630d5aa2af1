/*
 * Strips a clicked log and the connected logs of the same block by breadth-first search over the
 * six face neighbours, stopping after CAP conversions. A per-player busy flag in ChopUtil is set
 * for the whole search and cleared in finally, so a call made during a search returns at once.
 * After the search the main-hand tool loses durability once per stripped block, the count is shown
 * on the action bar, and bone meal may drop.
 */
package com.telsalor.nexus.points.chop;

import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Strip: one use strips the clicked log and connected logs of the same block,
 * up to CAP blocks, by BFS. Each stripped block costs one axe durability.
 */
@SuppressWarnings("null")
public final class StripProc {
    private StripProc() {}

    /**
     * This is the most blocks one use converts, which also caps the durability cost at 16.
     */
    private static final int CAP = 16;

    public static void apply(ServerPlayer player, ServerLevel level, BlockPos origin) {
        ChopState bonus = ChopState.of(player);
        if (!bonus.has("chop_strip") && !ProcForce.isForcingBranch("chop")) return;

        BlockState first;
        try { first = level.getBlockState(origin); } catch (Exception e) { return; }
        if (!ChopUtil.isLog(first)) return;
        var strippedEntry = ChopUtil.strippedOf(first);
        // The origin is confirmed strippable before the busy flag is taken, so a no-op click never
        // sets it.
        if (strippedEntry == null) return;

        UUID busy = player.getUUID();
        if (ChopUtil.isBusy(busy)) return;

        ChopUtil.beginBusy(busy);
        int done = 0;
        try {
            // seen records every position ever queued, so each one is read at most once even when
            // several stripped blocks touch it.
            Set<BlockPos> seen = new HashSet<>();
            Deque<BlockPos> queue = new ArrayDeque<>();
            var start = origin.immutable();
            seen.add(start);
            queue.add(start);
            var target = first.getBlock();
            int[][] dirs = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
            // done counts only successful conversions, so skipped positions do not use up the cap.
            while (!queue.isEmpty() && done < CAP) {
                var cur = queue.poll().immutable();
                BlockState state;
                try { state = level.getBlockState(cur); } catch (Exception ex) { continue; }
                // Comparing blocks rather than states lets a log join whatever its orientation, as
                // long as it is the same block.
                if (state.getBlock() != target) continue;
                var stripped = ChopUtil.strippedOf(state);
                if (stripped == null) continue;
                try {
                    // Flag 3 both updates neighbours and sends the change to clients.
                    level.setBlock(cur, stripped, 3);
                } catch (Exception ignoredSetBlock) {
                    // A failed set is not counted and its neighbours are not expanded.
                    continue;
                }
                done++;
                // The search grows only from stripped blocks, so it stays within the connected run
                // of matching logs.
                for (var d : dirs) {
                    var n = cur.offset(d[0], d[1], d[2]).immutable();
                    if (seen.add(n)) queue.add(n);
                }
            }
        } finally {
            ChopUtil.endBusy(busy);
        }

        if (done > 0) {
            var tool = player.getMainHandItem();
            if (!tool.isEmpty() && tool.isDamageableItem()) {
                // For example, five stripped logs cost five durability in a single call.
                tool.hurtAndBreak(done, player, EquipmentSlot.MAINHAND);
            }
            player.sendSystemMessage(
                Component.translatable("skill.msg.stripped", done),
                true);
            BonusFx.pop(level, origin);

            // Bark meal: chance for the strip to also drop bone meal.
            if (bonus.has("chop_bark_meal") && player.getRandom().nextFloat() < bonus.specialPct("chop_bark_meal")) {
                var bonemeal = new ItemStack(Items.BONE_MEAL);
                Block.popResource(level, origin, bonemeal);
                ChopUtil.logDrop(player, level, origin, bonemeal);
            }
        }
    }
}
