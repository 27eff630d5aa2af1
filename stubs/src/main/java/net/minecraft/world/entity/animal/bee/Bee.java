// Stand-in for Minecraft's Bee: an animal that can be angered at a target.
package net.minecraft.world.entity.animal.bee;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Bee extends Animal {
    private int remainingPersistentAngerTime;

    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    @Override
    public net.minecraft.world.entity.AgeableMob getBreedOffspring(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.AgeableMob partner) {
        return EntityType.BEE.create(level);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return false;
    }

    /** Stays angry for 20 to 39 seconds. */
    public void startPersistentAngerTimer() {
        remainingPersistentAngerTime = 400 + getRandom().nextInt(400);
    }
}
