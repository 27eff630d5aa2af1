// Stand-in for Minecraft's ExperienceOrb: an orb holding an amount of experience.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Spawns orbs worth the amount at the position. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos.x(), pos.y(), pos.z(), amount));
    }
}
