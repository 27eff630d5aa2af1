// Stand-in for Minecraft's DamageSources: the source factories this project calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player);
    }

    /**
     * Each call builds a new source, unlike Minecraft, which returns one source cached by the
     * DamageSources instance.
     */
    public DamageSource fall() {
        return new DamageSource(DamageTypes.FALL, null, null);
    }

    public DamageSource onFire() {
        return new DamageSource(DamageTypes.ON_FIRE, null, null);
    }

    public DamageSource magic() {
        return new DamageSource(DamageTypes.MAGIC, null, null);
    }

    public DamageSource mobProjectile(net.minecraft.world.entity.Entity projectile, net.minecraft.world.entity.LivingEntity thrower) {
        return new DamageSource(DamageTypes.MOB_PROJECTILE, projectile, thrower);
    }

    public DamageSource explosion(Entity source, Entity causingEntity) {
        return new DamageSource(DamageTypes.EXPLOSION, source, causingEntity);
    }

    public DamageSource starve() {
        return new DamageSource(DamageTypes.STARVE, null, null);
    }

    public DamageSource indirectMagic(Entity source, Entity indirectEntity) {
        return new DamageSource(DamageTypes.INDIRECT_MAGIC, source, indirectEntity);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob);
    }
}
