/*
 * Each tick with an owner present, pulls nearby item entities into the pet's inventory.
 * vacuumItems finds items within a range that grows with pet level. tryAddItemToInventory then
 * inserts a copy of each stack into unlocked slots, filling matching stacks before empty ones.
 * Items that fit fully are removed, partial fits leave the rest on the ground, and collected
 * counts build toward pet XP.
 */
package com.telsalor.nexus.companion.modules;

import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetInventory;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class VacuumModule extends Module {
    private static final String TYPE = "vacuum";
    /**
     * Collected items not yet turned into XP; 128 give 5 XP.
     */
    private int collectedItemCount = 0;
    private int itemQuantityToXP = 128;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void tick(Pet pet) {
        if (pet.getOwnerPlayer() != null) {
            vacuumItems(pet);
        }
    }

    private void vacuumItems(Pet pet) {
        if (pet.level().isClientSide()) {
            return;
        }

        double baseRange = ModPetConfig.ModConfigBuilder.VACUUM_MODULE_RANGE.get();
        double rangePerLevel = ModPetConfig.ModConfigBuilder.VACUUM_MODULE_RANGE_PER_LEVEL.get();
        double range = baseRange + (pet.getLevel() * rangePerLevel);

        List<ItemEntity> nearbyItems = pet.level().getEntitiesOfClass(
                ItemEntity.class,
                pet.getBoundingBox().inflate(range));

        for (ItemEntity item : nearbyItems) {
            if (item.hasPickUpDelay()) {
                continue;
            }

            if (!(item.distanceToSqr(pet) < range * range)) {
                continue;
            }

            pet.lookAt(EntityAnchorArgument.Anchor.EYES, item.position());
            ItemStack itemStack = item.getItem();

            // The insert works on a copy, so itemStack keeps the original count for the tally.
            ItemStack remainder = tryAddItemToInventory(pet, itemStack);
            if (remainder.isEmpty()) {
                item.discard();
                collectedItemCount += itemStack.getCount();
                checkAndGrantXP(pet);
            } else {
                int collectedAmount = itemStack.getCount() - remainder.getCount();
                if (collectedAmount > 0) {
                    collectedItemCount += collectedAmount;
                    checkAndGrantXP(pet);
                }
                // 16 items with room for 10 leaves 6 on the ground and counts 10.
                item.setItem(remainder);
            }
        }
    }

    private void checkAndGrantXP(Pet pet) {
        if (collectedItemCount >= itemQuantityToXP) {
            pet.addXp(5);
            collectedItemCount -= itemQuantityToXP;
        }
    }

    private ItemStack tryAddItemToInventory(Pet pet, ItemStack itemStack) {
        PetInventory inventory = pet.getPetInventory();

        ItemStack remaining = itemStack.copy();

        // Empty slots never match here, so new slots are used only after existing stacks fill: 10
        // dirt with 60 in slot 3 and slot 0 empty puts 4 in slot 3, then 6 in slot 0.
        for (int i = 0; i < inventory.getItemSlots() && !remaining.isEmpty(); i++) {
            if (inventory.isSlotLocked(i)) {
                continue;
            }

            ItemStack slotStack = inventory.getItem(i);

            if (ItemStack.isSameItemSameComponents(slotStack, remaining)) {
                if (slotStack.getCount() < slotStack.getMaxStackSize()) {
                    int transferAmount = Math.min(remaining.getCount(),
                            slotStack.getMaxStackSize() - slotStack.getCount());
                    slotStack.grow(transferAmount);
                    remaining.shrink(transferAmount);
                    inventory.setItem(i, slotStack);
                }
            }
        }

        for (int i = 0; i < inventory.getItemSlots() && !remaining.isEmpty(); i++) {
            if (inventory.isSlotLocked(i)) {
                continue;
            }

            ItemStack slotStack = inventory.getItem(i);

            if (slotStack.isEmpty()) {
                // split takes at most one full stack, so an oversized remainder spreads over
                // several empty slots.
                int transferAmount = Math.min(remaining.getCount(), remaining.getMaxStackSize());
                ItemStack toInsert = remaining.split(transferAmount);
                inventory.setItem(i, toInsert);
            }
        }

        return remaining;
    }
}
