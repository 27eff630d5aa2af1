/*
 * Handles an item-crafted event. If the crafted item's registry path ends in "planks" and some
 * grid slot held a log block item, the player has a chance to get one extra copy of that item. The
 * copy goes into the inventory, or is dropped at their feet if it does not fit, and is then logged
 * and shown with a burst effect. It runs for players with chop_plank or while the chop branch is
 * forced.
 */
package com.telsalor.nexus.points.chop;

import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Planks: chance that crafting planks from a log yields one extra plank.
 */
@SuppressWarnings({"null", "deprecation"})
public final class PlankProc {
    private PlankProc() {}

    public static void apply(ServerPlayer player, PlayerEvent.ItemCraftedEvent event) {
        ChopState bonus = ChopState.of(player);
        if (!bonus.has("chop_plank") && !ProcForce.isForcingBranch("chop")) return;
        var result = event.getCrafting();
        if (result.isEmpty()) return;
        var key = BuiltInRegistries.ITEM.getKey(result.getItem());
        // The check goes by name suffix only, so any item whose path ends in planks qualifies.
        if (!key.getPath().endsWith("planks")) return;

        // Only plank recipes the player fed a log into.
        boolean fromLog = false;
        try {
            Container matrix = event.getInventory();
            for (int i = 0; i < matrix.getContainerSize(); i++) {
                var in = matrix.getItem(i);
                if (!in.isEmpty() && in.getItem() instanceof BlockItem bi && bi.getBlock().defaultBlockState().is(BlockTags.LOGS)) {
                    fromLog = true;
                    break;
                }
            }
        } catch (Exception ignored) { return; }
        if (!fromLog) return;
        // Even when forcing lets the call through, the roll still uses the chop_plank chance.
        if (player.getRandom().nextFloat() >= bonus.specialPct("chop_plank")) return;

        // Duplicate a copy of the crafted stack as a single item; do not
        // re-add the whole crafting grid.
        ItemStack extra = result.copy();
        extra.setCount(1);
        // A false result means the copy did not fully fit, and whatever remains is dropped at the
        // player's position.
        if (!player.getInventory().add(extra)) {
            Block.popResource(player.level(), player.blockPosition(), extra);
        }
        // A fresh one-item copy is logged because adding to the inventory can shrink extra.
        ChopUtil.logDrop(player, player.level(), player.blockPosition(), result.copyWithCount(1));
        BonusFx.dupeBurst(player.level(), player.blockPosition());
    }
}
