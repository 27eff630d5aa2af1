// Stand-in for Minecraft's AreaEffectCloud: a lingering cloud with an owner, a radius and a duration.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * The cloud here never ticks, shrinks or applies effects, unlike Minecraft's.
 */
public class AreaEffectCloud extends Entity {
    private LivingEntity owner;
    private float radius = 3.0F;
    private int duration = 600;

    public AreaEffectCloud(Level level, double x, double y, double z) {
        super(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
