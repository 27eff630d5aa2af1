// Stand-in for Minecraft's EntityReference: an entity named by its UUID, resolved in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    private EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID());
    }

    public UUID getUUID() {
        return uuid;
    }

    /** The living entity the reference names in that level, or null (no reference, not found, not living). */
    public static LivingEntity getLivingEntity(EntityReference<? extends LivingEntity> reference, Level level) {
        if (reference == null || !(level instanceof ServerLevel server)) return null;
        return server.getEntity(reference.getUUID()) instanceof LivingEntity living ? living : null;
    }
}
