// Stand-in for Minecraft's TamableAnimal: the tame flag and the owner reference.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;
    private EntityReference<LivingEntity> owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    /** Tames the animal for the player, who becomes its owner. */
    public void tame(Player player) {
        tame = true;
        owner = EntityReference.of(player);
    }

    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return owner != null && owner.getUUID().equals(entity.getUUID());
    }
}
