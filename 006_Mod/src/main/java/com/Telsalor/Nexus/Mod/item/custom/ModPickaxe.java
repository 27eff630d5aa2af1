/*
 * Plain Item that gets its pickaxe behaviour through Properties.pickaxe. Its damage is the
 * material's bonus times -0.3, so a bonus of 5 gives -1.5, and the material's speed is passed as
 * attack speed. It accepts the common tool enchantments and defers to vanilla for the rest.
 */
package com.Telsalor.Nexus.Mod.item.custom;

import com.Telsalor.Nexus.Mod.utils.CommonEnchants;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.enchantment.Enchantment;
import org.jetbrains.annotations.NotNull;

public class ModPickaxe extends Item {
    public ModPickaxe(ToolMaterial toolMaterial, Properties properties) {
        super(properties.pickaxe(toolMaterial, toolMaterial.attackDamageBonus() * -0.3F, toolMaterial.speed()));
    }

    @Override
    public boolean supportsEnchantment(@NotNull ItemStack stack, @NotNull Holder<Enchantment> enchantment) {
        if(CommonEnchants.isCommonToolEnchant(enchantment)) {
            return true;
        }
        return super.supportsEnchantment(stack, enchantment);
    }
}
