/*
 * Rolls two independent extra-drop chances per break, taken from the summed mining:loot_mult and
 * mining:loot_chance values read as fractions. Each hit pops one of the block's first non-empty
 * drop, and log reports it to the player and plays effects.
 */
package com.telsalor.nexus.points.mining;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** Base {@code mining:loot_mult} and {@code mining:loot_chance}: each roll drops one extra of the block's first drop. */
public final class LootBonus {

    private LootBonus() {
    }

    public static void apply(ProcContext ctx) {
        double loot = ctx.bonus().pct("mining:loot_mult");
        double dup = ctx.bonus().pct("mining:loot_chance");
        if (loot <= 0 && dup <= 0) return;

        if (ctx.roll(loot)) {
            log(ctx, MiningUtil.bonusDrop(ctx.level(), ctx.pos(), ctx.state(),
                    ctx.level().getBlockEntity(ctx.pos())));
        }
        // This roll is independent of the first. With both chances at 50%, a break gives exactly
        // one extra half the time and two extras a quarter of the time.
        if (ctx.roll(dup)) {
            log(ctx, MiningUtil.bonusDrop(ctx.level(), ctx.pos(), ctx.state(),
                    ctx.level().getBlockEntity(ctx.pos())));
        }
    }

    private static void log(ProcContext ctx, ItemStack extra) {
        // An empty result means the block had no drop, so nothing is sent or shown.
        if (extra.isEmpty()) return;
        PacketDistributor.sendToPlayer(ctx.player(), new BonusLogPacket(
                BuiltInRegistries.ITEM.getKey(extra.getItem()).toString(), 0, extra.getCount()));
        BonusFx.pop(ctx.level(), ctx.pos());
        BonusFx.dupeBurst(ctx.level(), ctx.pos());
    }
}
