/*
 * Ore highlight module item that only adds tooltip text: its base description key, then two gray
 * lines. It reads no stack data and keeps the default use behaviour. The single-item stack and
 * uncommon rarity come from ModuleItem.
 */
package com.telsalor.nexus.companion.items.custom.modules;

import com.telsalor.nexus.companion.items.ModuleItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class OreHighlightModuleItem extends ModuleItem {
    public OreHighlightModuleItem(Properties properties) {
        super("item.infinity_nexus_companion.ore_highlight_module.description", properties);
    }

    @Override
    protected void addModuleTooltip(ItemStack stack, List<Component> tooltip, TooltipFlag tooltipFlag) {
        tooltip.add(Component.translatable("item.infinity_nexus_companion.ore_highlight_module.description1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.infinity_nexus_companion.ore_highlight_module.description2").withStyle(ChatFormatting.GRAY));
    }
}
