// Stand-in for NeoForge's LivingShieldBlockEvent: an entity blocking with a shield; by default the whole hit is blocked.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public class LivingShieldBlockEvent extends LivingEvent {
    private final DamageContainer container;
    private final boolean originalBlocked;
    private boolean blocked;
    private float blockedDamage;

    public LivingShieldBlockEvent(LivingEntity blocker, DamageContainer container, boolean originalBlocked) {
        super(blocker);
        this.container = container;
        this.originalBlocked = originalBlocked;
        this.blocked = originalBlocked;
        this.blockedDamage = container.getNewDamage();
    }

    public DamageContainer getDamageContainer() {
        return container;
    }

    public boolean getOriginalBlock() {
        return originalBlocked;
    }

    public boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** The part of the hit the shield takes. */
    public float getBlockedDamage() {
        return blockedDamage;
    }

    public void setBlockedDamage(float damage) {
        blockedDamage = Math.max(0, Math.min(damage, container.getNewDamage()));
    }
}
