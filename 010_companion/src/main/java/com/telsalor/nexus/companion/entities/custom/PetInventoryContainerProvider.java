/*
 * Supplies the pet inventory menu: its title is a translatable text filled with the pet's name,
 * and each menu is built from the window id, the opening player's inventory and the pet's numeric
 * entity id.
 */
package com.telsalor.nexus.companion.entities.custom;

import com.telsalor.nexus.companion.gui.PetInventoryContainer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Provider para o container do inventário do pet
 */
public class PetInventoryContainerProvider implements MenuProvider {
    private final Pet pet;

    public PetInventoryContainerProvider(Pet pet) {
        this.pet = pet;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.infinity_nexus_companion.pet_inventory", pet.getName());
    }

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory playerInventory, Player player) {
        // The menu receives only the pet's entity id, not the pet object held by this provider.
        return new PetInventoryContainer(windowId, playerInventory, pet.getId());
    }
}
