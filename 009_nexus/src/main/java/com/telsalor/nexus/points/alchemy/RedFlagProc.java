/*
 * Trades one extra inventory item for experience levels when the player takes a grindstone result.
 * apply loads the player's AlchemyState, checks for the redflag special or a forced alchemy
 * branch, and rolls the chance. It then removes one item whose registry id matches either
 * grindstone input. Levels are granted only if that removal happened.
 */
package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.GrindstoneEvent;

/**
 * Full proc effect (Red Flag): when the player takes a grindstone result there
 * is a chance to consume one more inventory item matching either input and
 * grant experience levels (configurable, 50 by default).
 */
public final class RedFlagProc {

    private RedFlagProc() {}

    public static void apply(ServerPlayer player, GrindstoneEvent.OnTakeItem event) {
        AlchemyState bonus = AlchemyState.of(player);
        if (!bonus.has("alchemy_redflag") && !ProcForce.isForcingBranch("alchemy")) return;
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_redflag")) return;
        // consume one inventory item matching either grindstone input.
        boolean removed = false;
        // Any exception during the lookup or the scan is swallowed and leaves removed false, so no
        // levels are given.
        try {
            String top = BuiltInRegistries.ITEM.getKey(event.getTopItem().getItem()).toString();
            String bottom = BuiltInRegistries.ITEM.getKey(event.getBottomItem().getItem()).toString();
            Inventory inv = player.getInventory();
            // Slots are scanned in index order, and only the first matching stack loses one item.
            // An emptied slot is set to ItemStack.EMPTY.
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack s = inv.getItem(i);
                if (s.isEmpty()) continue;
                String sid = BuiltInRegistries.ITEM.getKey(s.getItem()).toString();
                if (sid.equals(top) || sid.equals(bottom)) {
                    s.shrink(1);
                    if (s.isEmpty()) inv.setItem(i, ItemStack.EMPTY);
                    removed = true;
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        if (!removed) return;
        // Config values below 1 are raised to 1. If reading the config throws, the default 50 is
        // used.
        int levels = 50;
        try {
            levels = Math.max(1, Config.RED_FLAG_LEVELS.get());
        } catch (Exception ignored) {
        }
        player.giveExperienceLevels(levels);
        player.sendOverlayMessage(Component.translatable("skill.msg.redflag"));
        BonusFx.fanfare(player);
    }
}
