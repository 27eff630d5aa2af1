// Stand-in for Minecraft's Vex: a summoned monster whose limited life runs out into damage.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    private boolean hasLimitedLife;
    private int limitedLifeTicks;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    public void setLimitedLife(int ticks) {
        hasLimitedLife = true;
        limitedLifeTicks = ticks;
    }

    /** When its life runs out the vex takes 1 starving damage every 20 ticks until it dies. */
    @Override
    public void tick() {
        super.tick();
        if (hasLimitedLife && --limitedLifeTicks <= 0) {
            limitedLifeTicks = 20;
            hurt(damageSources().starve(), 1.0F);
        }
    }
}
