// Stand-in for NeoForge's MobSpawnEvent: a mob being spawned into a level.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class MobSpawnEvent extends EntityEvent {

    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level) {
        super(mob);
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

}
