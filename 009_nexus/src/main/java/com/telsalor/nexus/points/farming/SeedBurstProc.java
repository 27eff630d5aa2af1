package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Seed Burst — chance to drop 10 seeds with the harvest. The seed is taken from FarmingUtil's
 * seed drop; if there is none, the first non-empty block drop is used instead.
 */
public final class SeedBurstProc {
    private SeedBurstProc() {}

    public static void apply(FarmContext ctx) {
        if (!ctx.bonus().has("farming_seeds")) return;
        // The roll uses the owned value as a fraction; a forced special always passes.
        if (!ctx.roll(ctx.bonus().specialPct("farming_seeds"))) return;
        ItemStack seed = FarmingUtil.seedDrop(ctx.level(), ctx.pos(), ctx.state());
        if (seed.isEmpty()) {
            for (ItemStack d : Block.getDrops(ctx.state(), ctx.level(), ctx.pos(), ctx.level().getBlockEntity(ctx.pos()))) {
                // Copied so that resizing it to 10 below leaves the computed drop untouched.
                if (!d.isEmpty()) { seed = d.copy(); break; } // fall back to the block/crop drop
            }
        }
        // With neither a seed drop nor a block drop, nothing is spawned, logged or shown.
        if (seed.isEmpty()) return; // truly nothing to give
        // Always 10, whatever the source stack held.
        seed.setCount(10);
        Block.popResource(ctx.level(), ctx.pos(), seed);
        PacketDistributor.sendToPlayer(ctx.player(),
            new BonusLogPacket(BuiltInRegistries.ITEM.getKey(seed.getItem()).toString(), 0, seed.getCount()));
        BonusFx.pop(ctx.level(), ctx.pos());
        BonusFx.dupeBurst(ctx.level(), ctx.pos());
    }
}
