// Stand-in for Minecraft's ShieldItem: the item a player blocks with.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
