/*
 * Base for all companion module items; it builds their tooltip in a fixed order. Vanilla lines
 * come first, then the description key given to the constructor in gray, then whatever lines the
 * subclass adds in addModuleTooltip. Subclasses supply only the key and those extra lines.
 */
package com.telsalor.nexus.companion.items;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public abstract class ModuleItem extends Item {
    private final String moduleDescription;

    public ModuleItem(String moduleDescription, Properties properties) {
        // Every module is forced to a stack size of one and uncommon rarity, whatever the caller
        // set on these properties. As a result, component data stored on a module stack always
        // belongs to a single module.
        super(properties.stacksTo(1).rarity(Rarity.UNCOMMON));
        this.moduleDescription = moduleDescription;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,Consumer<Component> tooltip, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, display,tooltip, tooltipFlag);
        tooltip.accept(Component.translatable(moduleDescription).withStyle(ChatFormatting.GRAY));

        // Subclasses fill a plain list rather than the tooltip consumer. The list is then passed
        // on in order, so the extra lines always follow the description line.
        List<Component> lines = new ArrayList<>();
        addModuleTooltip(stack, lines, tooltipFlag);
        lines.forEach(tooltip);
    }

    protected abstract void addModuleTooltip(ItemStack stack, List<Component> tooltip, TooltipFlag flag);
}
