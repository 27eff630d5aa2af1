// Stand-in for Minecraft's AbstractBoat: a vehicle a player rides.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractBoat extends Entity {
    protected AbstractBoat(EntityType<? extends AbstractBoat> type, Level level) {
        super(type, level);
    }

    /** The first passenger steers the boat. */
    @Override
    public LivingEntity getControllingPassenger() {
        return !getPassengers().isEmpty() && getPassengers().get(0) instanceof LivingEntity living ? living : null;
    }
}
