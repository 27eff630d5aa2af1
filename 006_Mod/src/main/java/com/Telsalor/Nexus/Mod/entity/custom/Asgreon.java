/*
 * A pathfinding mob with no behaviour of its own, used by more than one entity type;
 * createAttributes adds 40 health, 0.25 movement speed and a 24-block follow range to the standard
 * mob attributes.
 */
package com.Telsalor.Nexus.Mod.entity.custom;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * The creature behind the Asgreon and Flaron entity types.
 */
public class Asgreon extends PathfinderMob {
    public Asgreon(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 24.0D);
    }
}
