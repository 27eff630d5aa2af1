/*
 * Predicates sort an enchantment holder into groups by matching it against specific vanilla
 * enchantments and exclusivity tags. Every category check ends with isCommonEnchant, so Unbreaking
 * and Mending pass for tools, bows, armor and weapons alike.
 */
package com.Telsalor.Nexus.Mod.utils;

import net.minecraft.core.Holder;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public class CommonEnchants {

    public static boolean isCommonEnchant(Holder<Enchantment> enchantment) {
        // Holds only Unbreaking and Mending, and it is the shared fallback for each category
        // below.
        return enchantment.is(Enchantments.UNBREAKING) || enchantment.is(Enchantments.MENDING);
    }

    public static boolean isCommonToolEnchant(Holder<Enchantment> enchantment) {
        // Anything in the mining-exclusive tag also matches, as do the explicitly listed
        // enchantments. For example, Mending returns true through the isCommonEnchant fallback.
        return enchantment.is(Enchantments.SILK_TOUCH) || enchantment.is(Enchantments.FORTUNE)
                || enchantment.is(Enchantments.EFFICIENCY) || enchantment.is(EnchantmentTags.MINING_EXCLUSIVE)
                || isCommonEnchant(enchantment);
    }

    public static boolean isCommonBowEnchant(Holder<Enchantment> enchantment) {
        return enchantment.is(Enchantments.POWER) || enchantment.is(Enchantments.INFINITY)
                || enchantment.is(EnchantmentTags.BOW_EXCLUSIVE)
                || isCommonEnchant(enchantment);
    }

    public static boolean isCommonArmorEnchant(Holder<Enchantment> enchantment) {
        // Armor relies entirely on the armor-exclusive tag plus the common pair.
        return enchantment.is(EnchantmentTags.ARMOR_EXCLUSIVE) || isCommonEnchant(enchantment);
    }

    public static boolean isCommonWeaponEnchant(Holder<Enchantment> enchantment) {
        // Any member of the damage-exclusive tag also counts alongside the listed weapon
        // enchantments.
        return enchantment.is(Enchantments.KNOCKBACK) || enchantment.is(Enchantments.FIRE_ASPECT)
                || enchantment.is(Enchantments.SHARPNESS) || enchantment.is(Enchantments.SMITE)
                || enchantment.is(Enchantments.BANE_OF_ARTHROPODS) || enchantment.is(Enchantments.LOOTING)
                || enchantment.is(EnchantmentTags.DAMAGE_EXCLUSIVE) || isCommonEnchant(enchantment);
    }
}
