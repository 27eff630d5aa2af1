// Stand-in for Minecraft's ThrownSplashPotion: a thrown splash potion.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's, hitting a block here neither shatters the bottle nor applies its effects
 * nearby.
 */
public class ThrownSplashPotion extends AbstractThrownPotion {
    public ThrownSplashPotion(Level level, LivingEntity owner, ItemStack item) {
        super(EntityType.SPLASH_POTION, level, owner, item);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.SPLASH_POTION;
    }
}
