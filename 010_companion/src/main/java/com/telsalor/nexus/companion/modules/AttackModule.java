package com.telsalor.nexus.companion.modules;

import com.telsalor.nexus.companion.components.ModDataComponents;
import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetLaserProjectile;
import com.telsalor.nexus.companion.items.custom.modules.AttackModuleItem;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;

/**
 * Picks the nearest hostile mob around the owner and fires a laser at it. Runs on the server only,
 * and only when the pet has an owner.
 */
public class AttackModule extends Module {
    private static final String TYPE = "attack";
    
    public AttackModule() {
        super();
    }
    
    @Override
    public String getType() {
        return TYPE;
    }
    
    @Override
    public void tick(Pet pet) {
        // Solo ejecutar en el servidor
        if (pet.level().isClientSide()) return;
        
        // Las animaciones se manejan en ModuleManager
        
        if (pet.getOwnerPlayer() != null) {
            // The search box is built around the owner, so there is nothing to do without one.
            attackNearbyMobs(pet);
        }
    }
    
    /**
     * M贸dulo de Ataque: Ataca mobs hostiles cercanos
     */
    private boolean attackNearbyMobs(Pet pet) {
        if (pet.level().isClientSide()) return false;
        
        double baseRange = ModPetConfig.ModConfigBuilder.ATTACK_MODULE_RANGE.get();
        double rangePerLevel = ModPetConfig.ModConfigBuilder.ATTACK_MODULE_RANGE_PER_LEVEL.get();
        // Range grows linearly with pet level: with base 8, 2 per level and level 3, the range is
        // 8 + 3 * 2 = 14 blocks.
        double range = baseRange + (pet.getLevel() * rangePerLevel);
        
        // Obtener lista de blacklist del m贸dulo (con valor por defecto vac铆o)
        List<String> itemBlacklist = List.of();
        boolean usePlayerHand = false;
        
        // Buscar el √≠tem del m贸dulo en el inventario para obtener su blacklist
        for (int i = 0; i < pet.getPetInventory().getContainerSize(); i++) {
            ItemStack stack = pet.getPetInventory().getItem(i);
            // Only the first attack module item in the pet inventory supplies settings. With none
            // present, the blacklist stays empty and the player hand is not used.
            if (stack.getItem() instanceof AttackModuleItem) {
                usePlayerHand = stack.getOrDefault(ModDataComponents.USE_PLAYER_HAND.get(), false);
                itemBlacklist = stack.getOrDefault(ModDataComponents.BLACKLISTED_ENTITIES.get(), List.of());
                break;
            }
        }
        final List<String> finalItemBlacklist = itemBlacklist;
        
        // The box is the owner's bounding box inflated by range, not the pet's.
        Iterable<Mob> nearbyMobs = pet.level().getEntitiesOfClass(
            Mob.class, 
            pet.getOwnerPlayer().getBoundingBox().inflate(range)
        );
        
        // Buscar el objetivo m谩s cercano
        Mob target = null;
        // Starts at the largest double so that the first candidate always becomes the target.
        double closestDistance = Double.MAX_VALUE;
        
        for (Mob mob : nearbyMobs) {
            if (!mob.isAlive()) continue;
            
            // Verificar si est谩 en blacklist (m贸dulo o global)
            if (isBlacklisted(mob, finalItemBlacklist)) {
                continue;
            }
            
            // Verificar si es un mob hostil
            if (isHostileMob(mob) &&
                (mob.getTarget() == pet.getOwnerPlayer() || 
                 mob.getTarget() == pet || 
                 pet.getOwnerPlayer() != null && mob.distanceToSqr(pet.getOwnerPlayer()) < 100)) {
                
                // Distances are squared, so the 100 in the condition above means 10 blocks around
                // the owner. The strict comparison keeps the first mob found on a tie.
                double distance = pet.distanceToSqr(mob);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    target = mob;
                }
            }
        }
        
        // Atacar al objetivo m谩s cercano
        if (target != null) {
            // Hacer que la mascota mire hacia el objetivo
            pet.lookAt(EntityAnchorArgument.Anchor.EYES, target.position());
            
            // Obtener da帽o de la configuraci贸n
            double baseDamage = ModPetConfig.ModConfigBuilder.ATTACK_MODULE_DAMAGE.get();
            double damagePerLevel = ModPetConfig.ModConfigBuilder.ATTACK_MODULE_DAMAGE_PER_LEVEL.get();
            // For example, base 4, 0.5 per level and level 6 give 4 + 6 * 0.5 = 7 damage.
            float damage = (float) (baseDamage + (pet.getLevel() * damagePerLevel));
            
            // Crear proyectil l谩ser en lugar de ataque directo
            float enemyHealth = target.getHealth();
            
            // In hand mode, a target the laser can't kill gets health - 1 from the laser, which
            // can be more than the configured damage. A target at 20 health takes 19 and is left
            // at 1 for the player's hit.
            if (!usePlayerHand) {
                // Usar solo la mascota - ataque normal por l谩ser
                shootLaserAtTarget(pet, target, damage);
            } else {
                // Usar mano del jugador - comportamiento h铆brido
                if (damage >= enemyHealth) {
                    // Si el da帽o de la mascota es mayor o igual a la vida del enemigo
                    shootLaserAtTarget(pet, target, damage);
                } else {
                    // Si el da帽o de la mascota es menor que la vida del enemigo
                    // Disparar l谩ser con vida-1 para dejarlo con 1 coraz贸n
                    shootLaserAtTarget(pet, target, enemyHealth - 1.0f);
                    
                    // Y usar el ataque del jugador para dar el golpe final
                    if (pet.getOwnerPlayer() instanceof ServerPlayer) {
                        // The player's attack only happens for a ServerPlayer owner; any other
                        // owner leaves the target at 1 health.
                        ServerPlayer player = (ServerPlayer) pet.getOwnerPlayer();
                        player.attack(target);
                    }
                }
            }
            
            // Las animaciones se manejan en ModuleManager
            
            return true;
        }
        
        // False means no living, non-blacklisted hostile met the target rules.
        return false;
    }
    
    /**
     * Verifica si un mob est谩 en la blacklist (del m贸dulo o global)
     */
    private boolean isBlacklisted(Mob mob, List<String> itemBlacklist) {
        // An entity type without a registry key is never blacklisted.
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        if (id == null) return false;
        String entityId = id.toString();
        
        // Verificar blacklist del m贸dulo
        if (itemBlacklist.contains(entityId)) {
            // Entries are compared with the full "namespace:path" id string, checking the module's
            // list first and then the global config list.
            return true;
        }
        
        // Verificar blacklist global
        List<? extends String> globalList = ModPetConfig.ModConfigBuilder.ATTACK_MODULE_BLACKLIST.get();
        return globalList.contains(entityId);
    }
    
    /**
     * Verifica si un mob es hostil
     */
    private boolean isHostileMob(Mob mob) {
        // A mob with a custom name never counts as hostile, even when it is aggressive or an
        // Enemy.
        return mob.isAggressive() && !mob.hasCustomName() || 
               mob instanceof Enemy && !mob.hasCustomName();
    }
    
    /**
     * Dispara un l谩ser desde la mascota hacia el objetivo
     * @param pet La mascota que dispara
     * @param target El objetivo
     * @param damage El da帽o que hace el l谩ser
     */
    private void shootLaserAtTarget(Pet pet, LivingEntity target, float damage) {
        // Crear el proyectil l谩ser con el da帽o especificado
        PetLaserProjectile laser = new PetLaserProjectile(pet.level(), pet, target, damage);
        
        // Configurar el tiempo de vida del l谩ser
        laser.setLifeTime(5); // 0.25 segundos
        
        // Reproducir sonido de disparo
        pet.level().playSound(null, pet.getX(), pet.getY(), pet.getZ(),
                SoundEvents.FIREWORK_ROCKET_LAUNCH, 
                SoundSource.NEUTRAL, 
                0.5F, 1.5F);
        
        // Agregar el proyectil al mundo
        pet.level().addFreshEntity(laser);
        
        // Las animaciones se manejan en ModuleManager
    }
    
    /**
     * M茅todo llamado cuando se mata un mob (otorga experiencia)
     */
    public void onMobKilled(Pet pet) {
        // Grants a flat 5 XP per kill, whatever the pet level.
        pet.addXp(5); // Otorgar 5 puntos de experiencia por cada mob eliminado
    }
}
