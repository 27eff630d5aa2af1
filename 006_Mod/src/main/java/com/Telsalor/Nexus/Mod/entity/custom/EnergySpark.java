/*
 * A gravity-free thrown projectile drawn as a fire charge that leaves electric spark particles on
 * the client and is removed after its lifetime runs out. When it hits a block on the server, it
 * calls down a visual-only lightning bolt and an explosion at the impact point, then removes
 * itself. The explosion radius grows with the strength set through setStrength and is 8 when
 * strength is left at 0. The explosion damages only monster-category entities, gives no knockback
 * and leaves blocks untouched.
 */
package com.Telsalor.Nexus.Mod.entity.custom;

import com.Telsalor.Nexus.Mod.entity.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class EnergySpark extends ThrowableItemProjectile {
    /**
     * Radius used at strength 0; each point of strength adds RADIUS_PER_STRENGTH on top.
     */
    private static final float EXPLOSION_RADIUS = 8.0F;
    private static final float RADIUS_PER_STRENGTH = 1.0F;
    /**
     * 200 ticks, which is ten seconds at the standard 20 ticks per second.
     */
    private static final int MAX_LIFETIME_TICKS = 200;
    private int strength;

    /**
     * Factory constructor for the entity type; it sets no owner and keeps gravity on.
     */
    public EnergySpark(EntityType<? extends EnergySpark> type, Level level) {
        super(type, level);
    }

    /**
     * Owner-based spawn constructor; it shows a new fire-charge stack and turns gravity off so the
     * spark flies in a straight line.
     */
    public EnergySpark(ServerLevel level, LivingEntity owner, ItemStack stack) {
        super(ModEntities.ENERGY_SPARK.get(), owner, level, new ItemStack(Items.FIRE_CHARGE));
        this.setNoGravity(true);
    }

    public void setStrength(int strength) {
        // Negative values are stored as 0.
        this.strength = Math.max(0, strength);
    }

    /**
     * Strength 3 gives 8 + 3 * 1 = 11 blocks; a negative strength is clamped to 0 and gives 8.
     */
    public static float getExplosionRadius(int strength) {
        return EXPLOSION_RADIUS + Math.max(0, strength) * RADIUS_PER_STRENGTH;
    }

    @Override
    protected Item getDefaultItem() {
        return Items.FIRE_CHARGE;
    }

    @Override
    public void tick() {
        super.tick();
        // Runs on both sides; returning here also skips the particle for the final tick.
        if (this.tickCount >= MAX_LIFETIME_TICKS) {
            this.discard();
            return;
        }
        // Particles are client-only: one per tick at the current position with zero velocity.
        if (this.level().isClientSide()) {
            this.level().addParticle(ParticleTypes.ELECTRIC_SPARK, this.getX(), this.getY(), this.getZ(), 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hitResult) {
        super.onHitBlock(hitResult);
        // Impact effects run only on the server, so lightning and the explosion happen exactly
        // once.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 hitPos = hitResult.getLocation();
        strikeLightning(serverLevel, hitPos);
        createHarmlessExplosion(serverLevel, hitPos);
        this.discard();
    }

    private void strikeLightning(ServerLevel serverLevel, Vec3 pos) {
        LightningBolt lightning = new LightningBolt(EntityType.LIGHTNING_BOLT, serverLevel);
        lightning.setPos(pos.x, pos.y, pos.z);
        // Visual-only lightning causes no fire and no damage.
        lightning.setVisualOnly(true);
        serverLevel.addFreshEntity(lightning);
    }

    private void createHarmlessExplosion(ServerLevel serverLevel, Vec3 pos) {
        ExplosionDamageCalculator noDamage = new ExplosionDamageCalculator() {
            @Override
            public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
                // Damage goes only to monster-category entities that accept projectile hits.
                return entity.getType().getCategory() == MobCategory.MONSTER && entity.canBeHitByProjectile();
            }

            @Override
            public float getKnockbackMultiplier(Entity entity) {
                // No entity is pushed, including damaged monsters.
                return 0.0F;
            }
        };

        // The spark is the exploding entity and its owner is the attacker; fire is off, and
        // ExplosionInteraction.NONE leaves blocks intact.
        serverLevel.explode(
                this,
                serverLevel.damageSources().explosion(this, getOwner()),
                noDamage,
                pos.x,
                pos.y,
                pos.z,
                getExplosionRadius(strength),
                false,
                Level.ExplosionInteraction.NONE
        );
    }
}
