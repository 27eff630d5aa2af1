/*
 * Declares the vacuum module item, which hands its description key and properties to ModuleItem
 * and fills the addModuleTooltip hook with two grey translated lines.
 */
package com.telsalor.nexus.companion.items.custom.modules;

import com.telsalor.nexus.companion.items.ModuleItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class VacuumModuleItem extends ModuleItem {
    public VacuumModuleItem(Properties properties) {
        super(
                "item.infinity_nexus_companion.vacuum_module.description", properties
        );
    }
    @Override
    protected void addModuleTooltip(ItemStack stack, List<Component> tooltip, TooltipFlag flag) {
        // The lines are appended in order, so description1 shows above description2; each is a
        // translation key resolved against the active language.
        tooltip.add(Component.translatable("item.infinity_nexus_companion.vacuum_module.description1")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.infinity_nexus_companion.vacuum_module.description2")
                .withStyle(ChatFormatting.GRAY));
    }
}
