/*
 * A short-lived beam entity fired by a living owner at a target: it deals its damage once, plays a
 * blast sound and is discarded after a few ticks. The creating constructor stores damage, owner
 * id, target id and a beam color in synced entity data. Clients rebuild owner and target from
 * those ids in tick, and the beam's start and end points are refreshed each tick for rendering.
 * When the target is no longer alive after the hit and the owner is a Pet, the pet's attack module
 * is told of the kill.
 */
package com.telsalor.nexus.companion.entities.custom;

import com.telsalor.nexus.companion.entities.ModEntities;
import com.telsalor.nexus.companion.modules.AttackModule;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PetLaserProjectile extends Projectile {
    /**
     * Synced entity data, so values set on the server reach the clients.
     */
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.defineId(PetLaserProjectile.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.defineId(PetLaserProjectile.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.defineId(PetLaserProjectile.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> LASER_COLOR = SynchedEntityData.defineId(PetLaserProjectile.class, EntityDataSerializers.INT);
    
    private LivingEntity owner;
    /**
     * Counted down once per tick and not synced, so each side discards its own copy on its own
     * count.
     */
    private int lifeTime = 3; // Very short-lived, 3 ticks
    private LivingEntity target;
    /**
     * Beam endpoints run from half a block above the owner's position to the middle of the
     * target's bounding box; both stay null until owner and target are known.
     */
    private Vec3 startPos;
    private Vec3 endPos;

    public PetLaserProjectile(EntityType<? extends PetLaserProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public PetLaserProjectile(Level level, LivingEntity owner, LivingEntity target, float damage) {
        this(ModEntities.PET_LASER_PROJECTILE.get(), level);
        this.owner = owner;
        this.target = target;
        this.entityData.set(DAMAGE, damage);
        if (owner != null) {
            this.entityData.set(OWNER_ID, owner.getId());
            // Set laser color based on pet type
            if (owner instanceof Pet pet) {
                PetType petType = pet.getPetType();
                // Packs the pet type's red, green and blue into ARGB with full alpha; red 255,
                // green 128, blue 0 gives 0xFFFF8000.
                int color = 0xFF000000 | (petType.getLaserRed() << 16) | (petType.getLaserGreen() << 8) | petType.getLaserBlue();
                this.entityData.set(LASER_COLOR, color);
            } else {
                this.entityData.set(LASER_COLOR, 0xFF00C8FF);
            }
        }
        if (target != null) {
            this.entityData.set(TARGET_ID, target.getId());
        }
        
        // Set start and end positions for laser beam rendering
        if (owner != null && target != null) {
            startPos = new Vec3(owner.getX(), owner.getY() + 0.5, owner.getZ());
            endPos = new Vec3(target.getX(), target.getY() + target.getBbHeight() / 2.0F, target.getZ());
            // Set position to midpoint between start and end
            this.setPos((startPos.x + endPos.x) / 2.0, (startPos.y + endPos.y) / 2.0, (startPos.z + endPos.z) / 2.0);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DAMAGE, 5.0F);
        // An owner or target id of 0 is treated as unset by tick.
        builder.define(OWNER_ID, 0);
        builder.define(TARGET_ID, 0);
        builder.define(LASER_COLOR, 0xFF00C8FF); // Default laser color
    }

    @Override
    public void tick() {
        super.tick();
        
        // Resolve owner and target from synced ids on the client
        if (level().isClientSide()) {
            // Id 0 skips the lookup; an id whose entity is not found or not living leaves the
            // field null, and the lookup is retried next tick.
            if (owner == null && entityData.get(OWNER_ID) != 0) {
                Entity ownerEntity = level().getEntity(entityData.get(OWNER_ID));
                if (ownerEntity instanceof LivingEntity) {
                    owner = (LivingEntity) ownerEntity;
                }
            }
            if (target == null && entityData.get(TARGET_ID) != 0) {
                Entity targetEntity = level().getEntity(entityData.get(TARGET_ID));
                if (targetEntity instanceof LivingEntity) {
                    target = (LivingEntity) targetEntity;
                }
            }
        }
        
        // Update positions each tick
        if (owner != null && target != null) {
            // Refreshed every tick, so the beam follows owner and target as they move.
            startPos = new Vec3(owner.getX(), owner.getY() + 0.5, owner.getZ());
            endPos = new Vec3(target.getX(), target.getY() + target.getBbHeight() / 2.0F, target.getZ());
        }
        
        // Check for damage on first tick
        if (this.tickCount == 1 && target != null && owner != null) {
            target.hurt(this.damageSources().mobProjectile(this, owner), getDamage());
            
            // Check if target died from this attack
            if (!target.isAlive() && owner instanceof Pet pet) {
                com.telsalor.nexus.companion.modules.Module attackModule = pet.getModuleManager().getModuleByType("attack");
                if (attackModule != null && attackModule instanceof AttackModule) {
                    ((AttackModule) attackModule).onMobKilled(pet);
                }
            }
            
            // Play hit sound effect
            level().playSound(null, 
                getX(), getY(), getZ(),
                SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, 
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        
        // Remove projectile after lifetime
        lifeTime--;
        // With the default of 3 the entity is discarded on its third tick; setLifeTime only
        // lengthens the beam if called before then.
        if (lifeTime <= 0) {
            this.discard();
        }
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Incoming damage is ignored and reported as not applied.
        return false; // Laser projectiles can't be damaged
    }

    public void setDamage(float damage) {
        this.entityData.set(DAMAGE, damage);
    }

    public float getDamage() {
        return this.entityData.get(DAMAGE);
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public int getLifeTime() {
        return lifeTime;
    }

    public Vec3 getStartPos() {
        return startPos;
    }

    public Vec3 getEndPos() {
        return endPos;
    }

    @Override
    public LivingEntity getOwner() {
        // Returns the stored field instead of Projectile's own owner tracking; on the client it
        // stays null until tick resolves it.
        return owner;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public int getLaserColor() {
        return this.entityData.get(LASER_COLOR);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Distance is ignored, so the beam draws at any range.
        return true; // Always render laser beams
    }
}
