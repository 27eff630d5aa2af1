/*
 * Holds a single head-slot equippable item for a pet and limits which helmets fit by the pet's
 * level. mayPlace rejects anything not equippable on the HEAD slot. When a pet is attached, it
 * compares the item's rounded armor value against the highest protection tier the pet has unlocked
 * in the configured level list.
 */
package com.telsalor.nexus.companion.slots;

import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.Equippable;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

public class PetArmorSlot extends SlotItemHandler {
    private final Pet pet;
    
    public PetArmorSlot(IItemHandler itemHandler, int index, int xPosition, int yPosition, Pet pet) {
        super(itemHandler, index, xPosition, yPosition);
        this.pet = pet;
    }
    
    @Override
    public boolean mayPlace(@NotNull ItemStack stack) {
        // Checks the equippable slot first, so a non-helmet is refused even when no pet is
        // attached.
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable == null || equippable.slot() != EquipmentSlot.HEAD) {
            return false;
        }
        
        // With no pet there is no level to check, so any head item is accepted.
        if (pet == null) {
            return true;
        }
        
        return canPlaceArmor(stack, pet.getLevel());
    }
    
    private boolean canPlaceArmor(ItemStack stack, int petLevel) {
        // Both values are whole numbers, so an item worth exactly the unlocked tier is still
        // allowed.
        int protection = getArmorProtection(stack);
        int maxAllowedProtection = getMaxProtectionForLevel(petLevel);
        
        return protection <= maxAllowedProtection;
    }
    
    private int getArmorProtection(ItemStack stack) {
        // Computes armor from base 0 using only modifiers for HEAD. An item with no attribute
        // modifiers scores 0, which always passes because the tier never drops below 0.
        double armor = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                .compute(Attributes.ARMOR, 0.0, EquipmentSlot.HEAD);
        return (int) Math.round(armor);
    }
    
    private int getMaxProtectionForLevel(int petLevel) {
        // The list index is the protection tier and each entry is the level needed for it.
        // Unlocking stops at the first level not reached. For example, with [0,5,10] and level 7,
        // index 0 and 1 pass and index 2 fails, giving 1. An empty list, or a level below the
        // first entry, gives 0.
        List<? extends Integer> helmetUnlockLevels = ModPetConfig.ModConfigBuilder.HELMET_UNLOCK_LEVELS.get();
        
        int maxProtection = 0;
        for (int i = 0; i < helmetUnlockLevels.size(); i++) {
            int requiredLevel = helmetUnlockLevels.get(i);
            int protection = i;
            
            if (petLevel >= requiredLevel) {
                maxProtection = protection;
            } else {
                break;
            }
        }
        
        return maxProtection;
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
    
    @Override
    public int getMaxStackSize(@NotNull ItemStack stack) {
        return 1;
    }
}
