/*
 * Shovel whose attack damage is the material's bonus scaled by -0.4, with the material's speed
 * passed as attack speed. For example, a bonus of 5 gives -2.0. Any enchantment that
 * CommonEnchants marks as a common tool enchantment is allowed. Others follow the vanilla shovel
 * rule.
 */
package com.Telsalor.Nexus.Mod.item.custom;

import com.Telsalor.Nexus.Mod.utils.CommonEnchants;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.enchantment.Enchantment;
import org.jetbrains.annotations.NotNull;

public class ModShovel extends ShovelItem {
    public ModShovel(ToolMaterial toolMaterial, Properties properties) {
        super(toolMaterial, toolMaterial.attackDamageBonus() * -0.4F, toolMaterial.speed(), properties);
    }

    @Override
    public boolean supportsEnchantment(@NotNull ItemStack stack, @NotNull Holder<Enchantment> enchantment) {
        if(CommonEnchants.isCommonToolEnchant(enchantment)) {
            return true;
        }
        return super.supportsEnchantment(stack, enchantment);
    }
}
