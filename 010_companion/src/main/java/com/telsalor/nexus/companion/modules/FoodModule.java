package com.telsalor.nexus.companion.modules;

import com.telsalor.nexus.companion.entities.custom.Pet;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

/**
 * Feeds the owner from pet inventory slot 20 when the food fits within the owner's hunger.
 */
public class FoodModule extends Module {
    private static final String TYPE = "food";
    
    public FoodModule() {
        super();
    }
    
    @Override
    public String getType() {
        return TYPE;
    }
    
    @Override
    public void tick(Pet pet) {
        if (pet.getOwnerPlayer() != null) {
            feedPlayer(pet);
        }
    }
    
    /**
     * Módulo de Alimentación: Alimenta al jugador automáticamente
     */
    private boolean feedPlayer(Pet pet) {
        // Solo ejecutar en el servidor
        if (pet.level().isClientSide()) return false;
        
        Player owner = pet.getOwnerPlayer();
        if (owner == null) return false;
        
        // Buscar comida en el inventario de la mascota
        ItemStack foodItem = pet.getPetInventory().getItem(20); // slot de comida
        // An empty slot 20, or an item with no food properties, means nothing to eat.
        if (foodItem.isEmpty() || foodItem.getItem().getFoodProperties(foodItem, owner) == null) {
            return false;
        }
        
        // Verificar si el jugador puede comer
        if (!owner.canEat(false) && foodItem.getItem().getFoodProperties(foodItem, owner) != null && 
            !foodItem.getItem().getFoodProperties(foodItem, owner).canAlwaysEat()) {
            // A full owner can only be fed food that can always be eaten.
            return false; // No puede comer este tipo de comida
        }
        
        // Verificar si la comida cabe en el hambre del jugador
        FoodProperties foodProperties = foodItem.getItem().getFoodProperties(foodItem, owner);
        if (foodProperties == null) return false;
        
        int currentFoodLevel = owner.getFoodData().getFoodLevel();
        // The food bar is capped at 20: at level 16, food with nutrition 6 would reach 22 and is
        // skipped unless it can always be eaten.
        int nutrition = foodProperties.nutrition();
        
        // Si la comida excede el nivel máximo (20), no la comas (a menos que pueda comer siempre)
        if (currentFoodLevel + nutrition > 20 && !foodProperties.canAlwaysEat()) {
            return false; // La comida no cabe en el hambre del jugador
        }
        
        // Alimentar al jugador
        ItemStack result = owner.eat(pet.level(), foodItem);
        
        // Guardar lo que queda tras comer en el slot de comida
        if (!result.isEmpty()) {
            // The stack left after eating goes back into slot 20; an empty result leaves the slot
            // as it is.
            pet.getPetInventory().setItem(20, result);
        }
        
        return true;
    }
}
