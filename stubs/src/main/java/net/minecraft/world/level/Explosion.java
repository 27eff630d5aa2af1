// Stand-in for Minecraft's Explosion: the blast being worked out, as the damage calculators see it.
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;

public interface Explosion {
    Vec3 center();

    float radius();
}
