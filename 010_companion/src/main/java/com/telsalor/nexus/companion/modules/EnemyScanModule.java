package com.telsalor.nexus.companion.modules;

import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.networking.ModMessages;
import com.telsalor.nexus.companion.networking.packet.UpdateOverlayPacket;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;

/**
 * M贸dulo de Detecci贸n de Enemigos: Escanea el 谩rea buscando enemigos hostiles
 */
public class EnemyScanModule extends Module {
    private static final String TYPE = "enemy_scan";
    
    public EnemyScanModule() {
        super();
    }
    
    @Override
    public String getType() {
        return TYPE;
    }
    
    @Override
    public void tick(Pet pet) {
        if (pet.getOwnerPlayer() != null) {
            // The server-side check happens inside scanForEnemies, so this also runs on the client
            // until that check returns.
            scanForEnemies(pet);
        }
    }
    
    /**
     * M贸dulo de Detecci贸n de Enemigos: Escanea el 谩rea buscando enemigos hostiles,
     * los hace brillar y env铆a el recuento al jugador
     */
    private void scanForEnemies(Pet pet) {
        // Solo ejecutar en el servidor
        if (pet.level().isClientSide()) return;
        
        double baseRange = ModPetConfig.ModConfigBuilder.ENEMY_SCAN_MODULE_RANGE.get();
        double rangePerLevel = ModPetConfig.ModConfigBuilder.ENEMY_SCAN_MODULE_RANGE_PER_LEVEL.get();
        // Unlike the attack module, this range is centred on the pet's own bounding box.
        double range = baseRange + (pet.getLevel() * rangePerLevel);
        
        // Buscar enemigos hostiles
        List<Mob> nearbyMobs = pet.level().getEntitiesOfClass(
            Mob.class, 
            pet.getBoundingBox().inflate(range)
        );
        
        int hostileCount = 0;
        
        for (Mob mob : nearbyMobs) {
            if (!mob.isAlive()) continue;
            
            // Verificar si es un enemigo hostil
            if (isHostileMob(mob)) {
                hostileCount++;
                
                // Aplicar efecto de brillo por x tiempo basado en el nivel de la mascota
                int baseDuration = ModPetConfig.ModConfigBuilder.ENEMY_SCAN_MODULE_EFFECT_DURATION_BASE.get();
                int durationPerLevel = ModPetConfig.ModConfigBuilder.ENEMY_SCAN_MODULE_EFFECT_DURATION_PER_LEVEL.get();
                // Duration is in ticks: base 100 plus 20 per level at level 4 gives 180 ticks, 9
                // seconds.
                int duration = baseDuration + (pet.getLevel() * durationPerLevel);
                // Reapplied on every scan, so mobs keep glowing as long as they stay in range.
                mob.addEffect(new MobEffectInstance(
                    MobEffects.GLOWING, 
                    duration, 
                    0 // Nivel 1
                ));
            }
        }
        
        
        Identifier icon = Identifier.fromNamespaceAndPath("infinity_nexus_companion", "textures/item/enemy_scan_module.png");
        // The count is sent even when it is zero, so the overlay also clears. The cast requires
        // the owner to be a ServerPlayer.
        ModMessages.sendToPlayer(
            new UpdateOverlayPacket("enemy_scan", hostileCount + " ", 5000, icon), (ServerPlayer) pet.getOwnerPlayer()
        );
    }
    
    /**
     * Verifica si un mob es hostil
     */
    private boolean isHostileMob(Mob mob) {
        // No resaltar mobs con custom name
        if (mob.hasCustomName()) return false;
        
        // Any Enemy counts, and so does any aggressive mob, unless it has a custom name.
        return mob instanceof Enemy || 
               mob.isAggressive();
    }
}
