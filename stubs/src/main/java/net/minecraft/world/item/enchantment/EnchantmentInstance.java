// Stand-in for Minecraft's EnchantmentInstance: an enchantment with a level, as the enchanting table offers it.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;

public record EnchantmentInstance(Holder<Enchantment> enchantment, int level) {
}
