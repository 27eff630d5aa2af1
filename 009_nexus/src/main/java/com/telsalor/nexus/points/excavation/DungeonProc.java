package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Dungeon proc — a block break has a chance to also yield one item
 * from the simple dungeon chest loot table.
 */
public final class DungeonProc {

    private DungeonProc() {}

    public static void apply(DigContext ctx) {
        if (!ctx.bonus().has("excavation_dungeon")) return;
        // Forced specials report 1.0, so a forced dungeon proc drops on every break that finds
        // loot.
        if (!ctx.roll(ctx.bonus().specialPct("excavation_dungeon"))) return;
        ItemStack loot = ExcavationUtil.rollDungeon(ctx.level(), ctx.pos());
        // Effects and the log entry fire only after a stack was actually dropped.
        if (loot.isEmpty()) return;
        Block.popResource(ctx.level(), ctx.pos(), loot);
        ExcavationUtil.logDrop(ctx.player(), ctx.level(), ctx.pos(), loot);
        BonusFx.dupeBurst(ctx.level(), ctx.pos());
    }
}
