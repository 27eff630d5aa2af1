// Stand-in for Minecraft's AxeItem: an axe of a tool material.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.tool(material, net.minecraft.tags.BlockTags.MINEABLE_WITH_AXE, attackDamage, attackSpeed, 5.0F));
    }
}
