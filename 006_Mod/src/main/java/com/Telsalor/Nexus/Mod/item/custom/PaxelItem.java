/*
 * Multi-purpose tool item. The constructor builds tool properties from the given material using
 * the paxel mineable block tag, and the two stored fields control an optional glint and an
 * optional extra tooltip line.
 */
package com.Telsalor.Nexus.Mod.item.custom;

import com.Telsalor.Nexus.Mod.utils.ModTags;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Pickaxe, axe and shovel in one tool, with an optional description line and glint.
 */
public class PaxelItem extends Item {
    private final Component description;
    private final boolean foil;

    public PaxelItem(ToolMaterial material, Properties properties, Component description, boolean foil) {
        super(properties.tool(material, ModTags.Blocks.MINEABLE_WITH_PAXEL, material.attackDamageBonus(), material.speed(), 0.0F));
        this.description = description;
        this.foil = foil;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // When foil is true the glint is always shown; otherwise the default rule applies, which
        // shows it for enchanted stacks.
        return foil || super.isFoil(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // A description whose text is empty, such as Component.empty(), adds no line. The
        // description is added before the default tooltip lines, so it appears above them.
        if (!description.getString().isEmpty()) {
            tooltip.accept(description);
        }
        super.appendHoverText(stack, context, display, tooltip, flag);
    }
}
