/*
 * Defines four shared tool materials. Each one pairs a tag of blocks it cannot properly mine with
 * a durability, mining speed, attack-damage bonus and enchantability, plus a tag of items that
 * repair it.
 */
package com.Telsalor.Nexus.Mod.item;

import com.Telsalor.Nexus.Mod.utils.ModTags;

import net.minecraft.world.item.ToolMaterial;

public class ModToolTiers {
    public static final ToolMaterial ORB = new ToolMaterial(ModTags.Blocks.INCORRECT_FOR_ORB, 1, -4.0F, -0.7F, 1, ModTags.Items.REPAIRS_ORB_TOOL);
    public static final ToolMaterial CARBON = new ToolMaterial(ModTags.Blocks.INCORRECT_FOR_CARBON_TOOL, 1500, 15.0F, 12.0F, 30, ModTags.Items.REPAIRS_CARBON_TOOL);
    public static final ToolMaterial INFINITY = new ToolMaterial(ModTags.Blocks.INCORRECT_FOR_INFINITY_TOOL, 1, 20.0F, 55.0F, 70, ModTags.Items.REPAIRS_INFINITY_TOOL);
    public static final ToolMaterial IMPERIAL = new ToolMaterial(ModTags.Blocks.INCORRECT_FOR_IMPERIAL_TOOL, 1, 30.0F, 65.0F, 80, ModTags.Items.REPAIRS_IMPERIAL_TOOL);
}
