/*
 * Replaces a broken block with a dungeon loot chest when the mining_chest special is unlocked or
 * forced and its chance roll hits. The player gets the fanfare effect, and the new chest's block
 * entity is given the simple dungeon loot table and a seed from the break's random source.
 */
package com.telsalor.nexus.points.mining;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

/** {@code mining_chest}: roll that a broken block becomes a Vanilla dungeon loot chest. */
public final class ChestProc {

    private ChestProc() {
    }

    public static void apply(ProcContext ctx) {
        if (!ctx.bonus().has("mining_chest")) return;
        if (!ctx.roll(ctx.bonus().specialPct("mining_chest"))) return;

        // The chest must be placed before its block entity can be looked up below; flag 3 notifies
        // neighbours and sends the change to clients.
        ctx.level().setBlock(ctx.pos(), Blocks.CHEST.defaultBlockState(), 3);
        BonusFx.fanfare(ctx.player());
        BlockEntity be = ctx.level().getBlockEntity(ctx.pos());
        if (be instanceof RandomizableContainerBlockEntity rc) {
            rc.setLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                    Identifier.parse("minecraft:chests/simple_dungeon")));
            // The seed ties the chest's loot roll to the context random.
            rc.setLootTableSeed(ctx.rand().nextLong());
        }
    }
}
