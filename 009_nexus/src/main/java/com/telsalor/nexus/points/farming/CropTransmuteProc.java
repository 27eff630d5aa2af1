package com.telsalor.nexus.points.farming;

import java.util.Iterator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Crop Transmute — chance to transmute the crop's produce. The transmute is
 * deferred: it is keyed to the crop position and handed to FarmingUtil
 * together with the harvesting player.
 */
public final class CropTransmuteProc {
    private CropTransmuteProc() {}

    public static void apply(FarmContext ctx) {
        if (!ctx.bonus().has("farming_transmute")) return;
        if (!ctx.roll(ctx.bonus().specialPct("farming_transmute"))) return;
        ItemStack produce = FarmingUtil.produceDrop(ctx.level(), ctx.pos(), ctx.state());
        // Without a produce drop, the regular drops give the item to transmute.
        if (produce.isEmpty()) {
            // Fall back to the first non-empty regular drop of the crop.
            for (ItemStack s : Block.getDrops(ctx.state(), ctx.level(), ctx.pos(),
                    ctx.level().getBlockEntity(ctx.pos()))) {
                if (!s.isEmpty()) { produce = s.copy(); break; }
            }
        }
        // The roll already succeeded, but with nothing to transmute no transmute is queued.
        if (produce.isEmpty()) return;
        // Only the item's registry id is passed on; the stack count is not carried.
        String item = BuiltInRegistries.ITEM.getKey(produce.getItem()).toString();
        FarmingUtil.deferTransmute(ctx.level(), ctx.pos(), ctx.player().getUUID(), item);
    }
}
