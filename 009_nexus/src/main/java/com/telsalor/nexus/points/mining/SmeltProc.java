/*
 * Mining proc that, when the player has mining_smelt and a roll against its percentage succeeds,
 * drops the smelted form of the broken block at its position, logs the drop to the player and
 * plays the bonus particle effect.
 */
package com.telsalor.nexus.points.mining;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * {@code mining_smelt:pct} - roll to pop the smelted result of the
 * broken block.
 */
public final class SmeltProc {

    private SmeltProc() {}

    public static void apply(ProcContext ctx) {
        if (!ctx.bonus().has("mining_smelt")) return;
        if (!ctx.roll(ctx.bonus().specialPct("mining_smelt"))) return;

        ItemStack smelted = MiningUtil.smeltResult(ctx.level(), ctx.state());
        // Blocks without a smelting result give an empty stack, so nothing drops, logs or pops.
        if (smelted.isEmpty()) return;

        Block.popResource(ctx.level(), ctx.pos(), smelted);
        // The log entry carries the item registry id, zero as the base value and the dropped
        // count.
        PacketDistributor.sendToPlayer(ctx.player(),
                new BonusLogPacket(BuiltInRegistries.ITEM.getKey(smelted.getItem()).toString(), 0,
                        smelted.getCount()));
        BonusFx.pop(ctx.level(), ctx.pos());
    }
}
