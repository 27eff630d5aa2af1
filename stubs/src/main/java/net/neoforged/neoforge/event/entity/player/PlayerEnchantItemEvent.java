// Stand-in for NeoForge's PlayerEnchantItemEvent: an enchanting-table enchant, with the enchantments it applies.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class PlayerEnchantItemEvent extends PlayerEvent {
    private final List<EnchantmentInstance> enchantments;

    /**
     * Drops enchantedItem, which NeoForge keeps and returns from getEnchantedItem.
     */
    public PlayerEnchantItemEvent(Player player, ItemStack enchantedItem, List<EnchantmentInstance> enchantments) {
        super(player);
        this.enchantments = enchantments;
    }

    public List<EnchantmentInstance> getEnchantments() {
        return enchantments;
    }
}
