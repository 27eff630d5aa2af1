// Stand-in for Minecraft's ThrownLingeringPotion: a thrown lingering potion.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's, hitting a block here neither shatters the bottle nor leaves an effect cloud.
 */
public class ThrownLingeringPotion extends AbstractThrownPotion {
    public ThrownLingeringPotion(Level level, LivingEntity owner, ItemStack item) {
        super(EntityType.LINGERING_POTION, level, owner, item);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.LINGERING_POTION;
    }
}
