/*
 * Rolls the repair chance and, on success, restores the rod's durability and sets the event's rod
 * damage to zero, then returns whether the proc fired.
 */
package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

/** Rod repair: roll to fully repair the held rod in place. */
public final class RodRepairProc {
    private RodRepairProc() {}

    public static boolean apply(FishContext ctx, ItemFishedEvent event) {
        if (!ctx.roll(ctx.bonus().specialPct("fishing_repair"))) return false;
        ItemStack rod = ctx.rod();
        if (!rod.isEmpty()) rod.setDamageValue(0);
        // Without zeroing the event's damage, this catch would still wear the freshly repaired
        // rod.
        event.damageRodBy(0);
        BonusFx.pop(ctx.player());
        return true;
    }
}
