/*
 * Food module item that only adds tooltip text. Its base description key uses a tooltip. prefix
 * instead of the item. prefix used by the other modules. It is followed by one gold line and one
 * gray line. It reads no stack data and keeps the default use behaviour.
 */
package com.telsalor.nexus.companion.items.custom.modules;

import com.telsalor.nexus.companion.items.ModuleItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class FoodModuleItem extends ModuleItem {
    public FoodModuleItem(Properties properties) {
        super("tooltip.infinity_nexus_companion.food_module.description", properties);
    }

    @Override
    protected void addModuleTooltip(ItemStack stack, List<Component> tooltip, TooltipFlag tooltipFlag) {
        tooltip.add(Component.translatable("item.infinity_nexus_companion.food_module.description1").withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("item.infinity_nexus_companion.food_module.description2").withStyle(ChatFormatting.GRAY));
    }
}
