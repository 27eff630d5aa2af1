/*
 * Registers the companion mod's two entity types, the pet and its laser projectile, on a deferred
 * register under the "infinity_nexus_companion" namespace. Each type is built inside a supplier,
 * so the builder code runs only when NeoForge fires the entity-type registry for this register.
 * The PET and PET_LASER_PROJECTILE suppliers should only be read after that registration has run.
 */
package com.telsalor.nexus.companion.entities;

import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetLaserProjectile;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Each registered name ("pet", "pet_laser_projectile") is repeated as the path of its ResourceKey,
 * and the namespace string appears in both places, so a rename must change all of them together.
 * The projectile is synced to clients every tick, tracked within 10 chunks and not damaged by
 * fire.
 */
public class ModEntities {

    /* entity registry */

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "infinity_nexus_companion");

    /* pet */
    public static final Supplier<EntityType<Pet>> PET =
            ENTITY_TYPES.register("pet",
                    () -> EntityType.Builder.of(Pet::new, MobCategory.MISC)
                            .sized(0.3f, 0.3f)
                            .build(ResourceKey.create(Registries.ENTITY_TYPE,
                                    Identifier.fromNamespaceAndPath("infinity_nexus_companion", "pet"))));

    /* pet laser projectile */
    public static final Supplier<EntityType<PetLaserProjectile>> PET_LASER_PROJECTILE =
            ENTITY_TYPES.register("pet_laser_projectile",
                    () -> EntityType.Builder.<PetLaserProjectile>of(PetLaserProjectile::new, MobCategory.MISC)
                            .sized(0.25f, 0.25f)
                            .updateInterval(1)
                            .fireImmune()
                            .clientTrackingRange(10)
                            .build(ResourceKey.create(Registries.ENTITY_TYPE,
                                    Identifier.fromNamespaceAndPath("infinity_nexus_companion", "pet_laser_projectile"))));

}
