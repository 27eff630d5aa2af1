// Stand-in for NeoForge's MobSpawnEvent: a mob being spawned into a level.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class MobSpawnEvent extends EntityEvent {
    private final ServerLevelAccessor level;

    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level) {
        super(mob);
        this.level = level;
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }
}
