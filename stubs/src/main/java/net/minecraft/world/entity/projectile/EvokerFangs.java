// Stand-in for Minecraft's EvokerFangs: fangs that bite living entities at their spot once, for their owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    private final LivingEntity owner;
    private int warmupDelayTicks;

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        super(EntityType.EVOKER_FANGS, level);
        this.owner = owner;
        this.warmupDelayTicks = warmupDelay;
        snapTo(x, y, z, yRot, 0.0F);
    }

    public LivingEntity getOwner() {
        return owner;
    }

    /** After the warm-up the fangs deal 6 magic damage to every other living entity they touch, then vanish. */
    @Override
    public void tick() {
        super.tick();
        if (--warmupDelayTicks >= 0) return;
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(), e -> e.isAlive() && e != owner)) {
            target.hurt(damageSources().indirectMagic(this, owner), 6.0F);
        }
        discard();
    }
}
