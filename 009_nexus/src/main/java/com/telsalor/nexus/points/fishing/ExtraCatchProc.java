/*
 * Gives a chance, set by the fishing_extra special, to roll the fishing loot table once more for a
 * catch, using the hook's position, the rod, the hook and the player as loot context, and queues
 * every non-empty result in the context's extra spawns.
 */
package com.telsalor.nexus.points.fishing;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Extra Catch — chance for a bonus fishing loot roll. Rolls the fishing table again
 * with the hook's luck total.
 */
public final class ExtraCatchProc {
    private ExtraCatchProc() {}

    public static void apply(FishContext ctx) {
        // roll fails on a zero chance, so without the special and without a force this ends here;
        // a forced special gives 1.0, which always succeeds.
        if (!ctx.roll(ctx.bonus().specialPct("fishing_extra"))) return;
        ServerLevel level = ctx.level();
        // Only the first element of the totals is used, as the loot luck.
        int[] lt = FishingUtil.hookTotals(level, ctx.player(), ctx.rod(), ctx.bonus());
        // An empty rod is replaced by a plain fishing rod, so the TOOL parameter always holds an
        // item.
        LootParams params = new LootParams.Builder(level)
            .withParameter(LootContextParams.ORIGIN, ctx.hook().position())
            .withParameter(LootContextParams.TOOL, ctx.rod().isEmpty()
                ? new ItemStack(Items.FISHING_ROD) : ctx.rod())
            .withParameter(LootContextParams.THIS_ENTITY, ctx.hook())
            .withParameter(LootContextParams.ATTACKING_ENTITY, ctx.player())
            .withLuck(lt[0])
            .create(LootContextParamSets.FISHING);
        LootTable table = level.getServer().reloadableRegistries()
            .getLootTable(BuiltInLootTables.FISHING);
        for (ItemStack s : table.getRandomItems(params)) {
            if (!s.isEmpty()) ctx.extraSpawns.add(s.copy());
        }
    }
}
