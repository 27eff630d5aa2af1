/*
 * When the mining_gem special is unlocked or forced and its roll hits, drops a dimension-based gem
 * at the broken block. It then reports the drop to the player's client with a bonus log packet and
 * plays the pop effect.
 */
package com.telsalor.nexus.points.mining;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;

/** {@code mining_gem}: roll that a break also drops a rolled gem. */
public final class GemProc {

    private GemProc() {
    }

    public static void apply(ProcContext ctx) {
        if (!ctx.bonus().has("mining_gem")) return;
        if (!ctx.roll(ctx.bonus().specialPct("mining_gem"))) return;

        ItemStack gem = MiningUtil.rollGem(ctx.level(), ctx.rand());
        if (gem.isEmpty()) return;

        Block.popResource(ctx.level(), ctx.pos(), gem);
        // The packet carries the item's registry id and stack count, with the middle value sent as
        // 0.
        PacketDistributor.sendToPlayer(ctx.player(), new BonusLogPacket(
                BuiltInRegistries.ITEM.getKey(gem.getItem()).toString(), 0, gem.getCount()));
        BonusFx.pop(ctx.level(), ctx.pos());
    }
}
