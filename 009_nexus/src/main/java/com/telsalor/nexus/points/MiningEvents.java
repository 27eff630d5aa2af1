/*
 * Handles pickaxe breaks by a server player outside creative and spectator: it builds one
 * ProcContext and runs the mining procs over it in a fixed order, then credits ore points when the
 * block was natural. A separate server-tick hook flushes work that MiningUtil queued during
 * breaks. orbBonus exposes the summed orb_bonus stat of one branch to other code.
 */
package com.telsalor.nexus.points;

import com.telsalor.nexus.points.mining.ChestProc;
import com.telsalor.nexus.points.mining.EnchantProc;
import com.telsalor.nexus.points.mining.GemProc;
import com.telsalor.nexus.points.mining.HammerEffect;
import com.telsalor.nexus.points.mining.HasteProc;
import com.telsalor.nexus.points.mining.LootBonus;
import com.telsalor.nexus.points.mining.MendProc;
import com.telsalor.nexus.points.mining.MiningState;
import com.telsalor.nexus.points.mining.MiningUtil;
import com.telsalor.nexus.points.mining.OrbDropProc;
import com.telsalor.nexus.points.mining.ProcContext;
import com.telsalor.nexus.points.mining.RepairProc;
import com.telsalor.nexus.points.mining.ReplantProc;
import com.telsalor.nexus.points.mining.SmeltProc;
import com.telsalor.nexus.points.mining.TorchProc;
import com.telsalor.nexus.points.mining.VeinProc;
import com.telsalor.nexus.points.mining.XpBonus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Mining dispatcher: pickaxe breaks run the mining procs and the ore points; deferred placements flush each tick. */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class MiningEvents {
    private MiningEvents() {}

    /** Summed {@code <branch>:orb_bonus} stat of the player's unlocked nodes, in percent. */
    public static double orbBonus(ServerPlayer player, String branch) {
        // Sums every stat of the player's unlocked nodes from the server tree, then picks one key;
        // for example, branch "mining" reads "mining:orb_bonus". Gives 0.0 when no unlocked node
        // grants it.
        return CombatBonus.sumRaw(ServerTree.get(player.level().getServer()),
                player.getData(ModAttachments.UNLOCKS).keys()).getOrDefault(branch + ":orb_bonus", 0.0);
    }

    @SubscribeEvent
    public static void onBreak(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer player)) return;
        if (player.isCreative() || player.isSpectator()) return;
        ItemStack tool = event.getTool();
        if (!MiningUtil.isPickaxe(tool)) return;
        ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // One context, carrying the player's MiningState and random source, is shared by every
        // proc below, so each of them sees the same break.
        ProcContext ctx = new ProcContext(player, level, pos, state, tool, MiningState.of(player), player.getRandom());
        EnchantProc.apply(ctx);
        // A full repair makes the one-point mend pointless on the same break.
        if (!RepairProc.apply(ctx)) MendProc.apply(ctx);
        GemProc.apply(ctx);
        SmeltProc.apply(ctx);
        LootBonus.apply(ctx);
        XpBonus.apply(ctx);
        HasteProc.apply(ctx);
        ReplantProc.apply(ctx);
        TorchProc.apply(ctx);
        // The chest takes the emptied spot, after the procs that read the broken block.
        ChestProc.apply(ctx);
        // Read once and reused for both the orb roll and the points, so the check is not repeated
        // after the procs have run.
        boolean natural = PlacedTracker.takeNatural(level, pos);
        // The refund orb is rolled per natural rare ore.
        if (natural && MiningUtil.isRareOre(state)) OrbDropProc.apply(ctx);
        // Vein and hammer expansion run last, after the single-block procs and the orb roll.
        VeinProc.apply(ctx);
        HammerEffect.expand(ctx);

        if (natural) {
            String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
            // The points attachment is read, passed through withMine and written back, so the
            // stored value is whatever withMine returns.
            player.setData(ModAttachments.POINTS, player.getData(ModAttachments.POINTS).withMine(blockId));
            OrePoints.onBreak(player, blockId);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs in the Post phase, once per server tick.
        MiningUtil.flushPending();
    }
}
