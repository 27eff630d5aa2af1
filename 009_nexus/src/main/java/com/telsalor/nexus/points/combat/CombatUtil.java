package com.telsalor.nexus.points.combat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

/** Weapon checks for the Combat branch. */
public final class CombatUtil {
    private CombatUtil() {}

    /** True for any item considered a sword (vanilla #minecraft:swords tag or mod _sword suffix). */
    public static boolean isSword(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(ItemTags.SWORDS)) return true;
        return BuiltInRegistries.ITEM.getKey(stack.getItem())
                .getPath().endsWith("_sword");
    }
}
