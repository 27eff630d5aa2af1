/*
 * Gives the pet's owner a Regeneration effect whenever their health is below maximum, on the
 * server only. The effect's strength and length grow with the pet's level according to config
 * values.
 */
package com.telsalor.nexus.companion.modules;

import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class HealModule extends Module {
    private static final String TYPE = "heal";
    
    public HealModule() {
        super();
    }
    
    @Override
    public String getType() {
        return TYPE;
    }
    
    @Override
    public void tick(Pet pet) {
        if (pet.getOwnerPlayer() != null) {
            healPlayer(pet);
        }
    }
    
    /**
     * Módulo de Curación: Aplica efecto de regeneración al jugador
     */
    private boolean healPlayer(Pet pet) {
        // Solo ejecutar en el servidor
        if (pet.level().isClientSide()) return false;
        
        Player owner = pet.getOwnerPlayer();
        if (owner == null) return false;
        
        // Solo curar si el jugador tiene menos del 100% de salud
        if (owner.getHealth() < owner.getMaxHealth()) {
            int amplifierPerLevels = ModPetConfig.ModConfigBuilder.HEAL_MODULE_AMPLIFIER_PER_LEVELS.get();
            // Integer division raises the amplifier once per full block of levels; for example,
            // level 7 with 3 levels per step gives 2, which is Regeneration III. The config value
            // must not be zero.
            int amplifier = pet.getLevel() / amplifierPerLevels;
            int baseDuration = ModPetConfig.ModConfigBuilder.HEAL_MODULE_DURATION_BASE.get();
            int durationPerLevel = ModPetConfig.ModConfigBuilder.HEAL_MODULE_DURATION_PER_LEVEL.get();
            // Duration is in ticks and grows linearly; for example, base 100 plus level 4 times 20
            // gives 180 ticks.
            int duration = baseDuration + (pet.getLevel() * durationPerLevel);
            owner.addEffect(new MobEffectInstance(
                MobEffects.REGENERATION, 
                duration,
                amplifier
            ));
            return true;
        }
        // Returns false at full health, and tick discards the result either way.
        return false;
    }
}
