// Stand-in for Minecraft's ShovelItem: a shovel of a tool material.
package net.minecraft.world.item;

public class ShovelItem extends Item {
    public ShovelItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.tool(material, net.minecraft.tags.BlockTags.MINEABLE_WITH_SHOVEL, attackDamage, attackSpeed, 0.0F));
    }
}
