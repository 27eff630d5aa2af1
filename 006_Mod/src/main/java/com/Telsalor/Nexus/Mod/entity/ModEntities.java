/*
 * Registers three entity types in the mod namespace: two creature types that both construct
 * Asgreon and share a 1.5 by 1.5 size, and a 0.25 by 0.25 misc type built from EnergySpark. Each
 * type is built with a resource key from key, and register attaches the deferred register to the
 * mod event bus.
 */
package com.Telsalor.Nexus.Mod.entity;

import com.Telsalor.Nexus.Mod.entity.custom.Asgreon;
import com.Telsalor.Nexus.Mod.entity.custom.EnergySpark;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "infinity_nexus_mod");

    public static final DeferredHolder<EntityType<?>, EntityType<Asgreon>> ASGREON = ENTITY_TYPES.register("asgreon",
            () -> EntityType.Builder.of(Asgreon::new, MobCategory.CREATURE).sized(1.5F, 1.5F).build(key("asgreon")));
    /**
     * Differs from ASGREON only in its registry name and key.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Asgreon>> FLARON = ENTITY_TYPES.register("flaron",
            () -> EntityType.Builder.of(Asgreon::new, MobCategory.CREATURE).sized(1.5F, 1.5F).build(key("flaron")));
    public static final DeferredHolder<EntityType<?>, EntityType<EnergySpark>> ENERGY_SPARK = ENTITY_TYPES.register("energy_spark",
            () -> EntityType.Builder.<EnergySpark>of(EnergySpark::new, MobCategory.MISC).sized(0.25F, 0.25F).build(key("energy_spark")));

    /**
     * Keep the name equal to the register name, since each built type carries this key.
     */
    private static ResourceKey<EntityType<?>> key(String name) {
        return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("infinity_nexus_mod", name));
    }

    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
