// Stand-in for Minecraft's EnchantmentTags: only what this project calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Only four of Minecraft's enchantment tag keys are defined here.
 */
public final class EnchantmentTags {
    public static final TagKey<Enchantment> MINING_EXCLUSIVE = create("exclusive_set/mining");
    public static final TagKey<Enchantment> BOW_EXCLUSIVE = create("exclusive_set/bow");
    public static final TagKey<Enchantment> ARMOR_EXCLUSIVE = create("exclusive_set/armor");
    public static final TagKey<Enchantment> DAMAGE_EXCLUSIVE = create("exclusive_set/damage");

    private EnchantmentTags() {
    }

    private static TagKey<Enchantment> create(String name) {
        return TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }
}
