package com.telsalor.nexus.points;

import com.telsalor.nexus.Skill;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/**
 * Etiqueta cada mob recém-spawnado (lado servidor) com o tipo de spawn em
 * {@code entity.getPersistentData().putString("skill_spawn", name)}.
 *
 * <p>Grava o nome do enum do tipo de spawn (ex.: {@code "NATURAL"},
 * {@code "SPAWNER"}), não um id custom.</p>
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class SpawnTagger {

    private SpawnTagger() {}

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        // Any exception is logged and swallowed, so a failed tag never interrupts the spawn.
        try {
            Entity entity = event.getEntity();
            // Tags only on the logical server.
            if (entity == null || entity.level().isClientSide()) return;
            // A null spawn type leaves the entity untagged.
            if (event.getSpawnType() == null) return;
            // Stores the enum constant's name under "skill_spawn", overwriting any earlier value.
            entity.getPersistentData().putString("skill_spawn", event.getSpawnType().name());
        } catch (Exception ex) {
            Skill.LOGGER.warn("Falha ao carimbar spawnType: {}", ex.toString());
        }
    }
}
