// Stand-in for Minecraft's AbstractThrownPotion: a thrown potion bottle carrying its potion item.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractThrownPotion extends ThrowableItemProjectile {
    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level, LivingEntity owner, ItemStack item) {
        super(type, owner, level, item);
    }
}
