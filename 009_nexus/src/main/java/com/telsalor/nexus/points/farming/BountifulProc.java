package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Bountiful — two independent rolls, each firing AT MOST once:
 *   - Plentiful ({@code farming:loot_mult}): rolls a bonus drop.
 *   - Double Drop ({@code farming:loot_chance}): rolls a bonus drop.
 * A proc that finds no bonus item is dropped (no log, no pop).
 */
public final class BountifulProc {
    private BountifulProc() {}

    public static void apply(FarmContext ctx) {
        double plentiful = ctx.bonus().pct("farming:loot_mult");
        double doubleChance = ctx.bonus().pct("farming:loot_chance");
        // Shortcut only: roll() already rejects chances of zero or less without drawing a random
        // number.
        if (plentiful <= 0 && doubleChance <= 0) return;
        // The two rolls are independent, so one harvest can give up to two bonus drops.
        if (ctx.roll(plentiful)) log(ctx);
        if (ctx.roll(doubleChance)) log(ctx);
    }

    private static void log(FarmContext ctx) {
        // Each proc rolls its own bonus drop from the harvested state, so two procs may give
        // different items.
        BlockState mature = ctx.state();
        ItemStack bonus = FarmingUtil.bonusDrop(ctx.level(), ctx.pos(), mature);
        // An empty bonus drop sends no log packet and plays no effects.
        if (bonus.isEmpty()) return;
        PacketDistributor.sendToPlayer(ctx.player(),
                new BonusLogPacket(BuiltInRegistries.ITEM.getKey(bonus.getItem()).toString(),
                        0, bonus.getCount()),
                new CustomPacketPayload[0]);
        BonusFx.pop(ctx.level(), ctx.pos());
        BonusFx.dupeBurst(ctx.level(), ctx.pos());
    }
}
