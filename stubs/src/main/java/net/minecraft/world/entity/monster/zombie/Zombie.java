// Stand-in for Minecraft's Zombie: only what this project calls.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isBaby() {
        return baby;
    }

    /**
     * Skips the game's baby speed boost.
     */
    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
