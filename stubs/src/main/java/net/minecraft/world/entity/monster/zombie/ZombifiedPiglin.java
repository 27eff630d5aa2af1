// Stand-in for Minecraft's ZombifiedPiglin: a zombie kind of the Nether.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ZombifiedPiglin extends Zombie {
    public ZombifiedPiglin(EntityType<? extends ZombifiedPiglin> type, Level level) {
        super(type, level);
    }
}
