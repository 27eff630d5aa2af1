// Stand-in for NeoForge's LivingShieldBlockEvent: an entity blocking with a shield; by default the whole hit is blocked.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public class LivingShieldBlockEvent extends LivingEvent {
    private final DamageContainer container;
    private final boolean blocked;
    private final float blockedDamage;

    public LivingShieldBlockEvent(LivingEntity blocker, DamageContainer container, boolean originalBlocked) {
        super(blocker);
        this.container = container;
        this.blocked = originalBlocked;
        this.blockedDamage = container.getNewDamage();
    }

    public DamageContainer getDamageContainer() {
        return container;
    }

    public boolean getBlocked() {
        return blocked;
    }

    /** The part of the hit the shield takes. */
    public float getBlockedDamage() {
        return blockedDamage;
    }
}
