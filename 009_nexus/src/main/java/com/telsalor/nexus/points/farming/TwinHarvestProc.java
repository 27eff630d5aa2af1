package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Twin Harvest — chance to drop an extra copy of the mature crop's harvest and put the
 * mature crop back in place instead of losing it.
 */
public final class TwinHarvestProc {
    private TwinHarvestProc() {}

    public static void apply(FarmContext ctx) {
        if (!ctx.bonus().has("farming_twin")) return;
        if (!ctx.roll(ctx.bonus().specialPct("farming_twin"))) return;

        BlockState mature = ctx.state();
        // An extra copy of the full mature drops, on top of the normal harvest drops.
        for (ItemStack d : Block.getDrops(mature, ctx.level(), ctx.pos(), ctx.level().getBlockEntity(ctx.pos()))) {
            if (!d.isEmpty()) Block.popResource(ctx.level(), ctx.pos(), d);
        }
        // Deferred so the mature state is put back after the break clears the spot.
        FarmingUtil.deferSet(ctx.level(), ctx.pos(), mature); // keep the crop instead of pulling it
        PacketDistributor.sendToPlayer(ctx.player(),
            new BonusLogPacket(BuiltInRegistries.BLOCK.getKey(mature.getBlock()).toString(), 0, 0));
        BonusFx.pop(ctx.level(), ctx.pos());
        BonusFx.dupeBurst(ctx.level(), ctx.pos());
    }
}
