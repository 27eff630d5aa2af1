// Stand-in for NeoForge's FinalizeSpawnEvent: posted as a mob is finalized; cancelling it aborts the spawn.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    private final EntitySpawnReason spawnType;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, EntitySpawnReason spawnType) {
        super(mob, level);
        this.spawnType = spawnType;
    }

    public EntitySpawnReason getSpawnType() {
        return spawnType;
    }
}
