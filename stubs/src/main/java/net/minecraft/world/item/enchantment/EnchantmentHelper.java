// Stand-in for Minecraft's EnchantmentHelper: the item enchantment reads this project calls.
package net.minecraft.world.item.enchantment;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.isEmpty() ? ItemEnchantments.EMPTY : stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /** Luck of the Sea: one luck level per enchantment level. */
    public static int getFishingLuckBonus(ServerLevel level, ItemStack rod, Entity fisher) {
        return levelOf(rod, Enchantments.LUCK_OF_THE_SEA);
    }

    /** Lure: five seconds less waiting per enchantment level. */
    public static float getFishingTimeReduction(ServerLevel level, ItemStack rod, Entity fisher) {
        return levelOf(rod, Enchantments.LURE) * 5.0F;
    }

    private static int levelOf(ItemStack stack, ResourceKey<Enchantment> key) {
        for (Holder<Enchantment> h : getEnchantmentsForCrafting(stack).keySet()) {
            if (h.is(key)) return getEnchantmentsForCrafting(stack).getLevel(h);
        }
        return 0;
    }

    /**
     * Enchants the stack with one random enchantment (from the options, or from every registered one) at a level that
     * grows with the given enchanting level, capped at the enchantment's maximum.
     */
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int level, RegistryAccess registries,
                                        Optional<? extends Iterable<Holder<Enchantment>>> options) {
        java.util.List<Holder<Enchantment>> pool = new java.util.ArrayList<>();
        if (options.isPresent()) options.get().forEach(pool::add);
        else for (net.minecraft.resources.Identifier id : BuiltInRegistries.ENCHANTMENT.keySet()) BuiltInRegistries.ENCHANTMENT.get(id).ifPresent(pool::add);
        if (stack.isEmpty() || pool.isEmpty() || level <= 0) return stack;
        Holder<Enchantment> chosen = pool.get(random.nextInt(pool.size()));
        int max = chosen.value().getMaxLevel();
        stack.enchant(chosen, Math.max(1, Math.min(max, 1 + level * max / 30)));
        return stack;
    }
}
