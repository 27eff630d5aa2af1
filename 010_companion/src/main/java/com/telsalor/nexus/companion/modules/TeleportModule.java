/*
 * Each tick with an owner present, moves items from the pet inventory's first slots into a
 * container bound by bindChestFromItem, possibly in another dimension. teleportItems resolves the
 * dimension and block entity, then runs each stack through addItemToChest, processing more slots
 * as the pet levels up. Moved items build toward pet XP. A missing container triggers one chat
 * message until it is found again or the owner is absent.
 */
package com.telsalor.nexus.companion.modules;

import com.telsalor.nexus.companion.components.ModDataComponents;
import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Moves items from the pet's first slots into a bound container, which may be in another dimension.
 */
public class TeleportModule extends Module {
    private static final String TYPE = "teleport";
    /**
     * A null position or an empty dimension string means unbound, and nothing is moved.
     */
    private BlockPos chestPos = null;
    private String chestDimension = "";
    private int teleportedItemCount = 0;
    private int itemQuantityToXP = 128;
    /**
     * Stops the missing-container message from repeating every tick.
     */
    private boolean chestMissingNotified = false;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void tick(Pet pet) {
        if (pet.getOwnerPlayer() != null) {
            teleportItems(pet);
        } else {
            // Clearing here lets the message be sent again once an owner returns.
            chestMissingNotified = false;
        }
    }

    private void teleportItems(Pet pet) {
        if (pet.level().isClientSide()) {
            return;
        }

        Player owner = pet.getOwnerPlayer();
        if (owner == null) {
            return;
        }

        if (chestPos == null || chestDimension.isEmpty()) {
            return;
        }

        Identifier dimensionLocation = Identifier
                .tryParse(chestDimension);
        // tryParse gives null for malformed text, which stops transfers here.
        if (dimensionLocation == null) {
            return;
        }

        Level targetLevel = pet.level()
                .getServer()
                .getLevel(ResourceKey.create(
                        Registries.DIMENSION,
                        dimensionLocation));

        if (targetLevel == null) {
            return;
        }

        BlockEntity blockEntity = targetLevel.getBlockEntity(chestPos);
        if (!(blockEntity instanceof BaseContainerBlockEntity chest)) {
            // Sent once each time the container at the bound position goes missing.
            if (!chestMissingNotified) {
                owner.sendSystemMessage(Component.translatable(
                        "module.infinity_nexus_companion.chest_not_found",
                        ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get()));
                chestMissingNotified = true;
            }
            return;
        }
        // Reset once the container is seen, so a later loss is reported again.
        chestMissingNotified = false;

        PetInventory petInventory = pet.getPetInventory();

        int baseSlots = ModPetConfig.ModConfigBuilder.TELEPORT_MODULE_BASE_SLOTS.get();
        int additionalSlotsPerLevels = ModPetConfig.ModConfigBuilder.TELEPORT_MODULE_ADDITIONAL_SLOTS_PER_LEVELS
                .get();
        int additionalSlots = pet.getLevel() / additionalSlotsPerLevels;
        // Integer division: with 3 base slots and one extra per 5 levels, a level 12 pet processes
        // 3 + 12/5 = 5 slots, capped at the item slot count.
        int slotsToProcess = Math.min(baseSlots + additionalSlots, petInventory.getItemSlots());

        for (int i = 0; i < slotsToProcess; i++) {
            ItemStack stack = petInventory.getItem(i);

            if (stack.isEmpty()) {
                continue;
            }

            // addItemToChest shrinks the stack in place, so remember its size first
            int originalCount = stack.getCount();
            ItemStack remainder = addItemToChest(chest, stack);

            if (remainder.isEmpty()) {
                // The chest may now hold this same stack object, so the pet slot is emptied rather
                // than left sharing it.
                petInventory.setItem(i, ItemStack.EMPTY);
                teleportedItemCount += originalCount;
                checkAndGrantXP(pet);
            } else {
                // remainder is the same stack shrunk in place; 64 items with room for 20 leaves 44
                // and counts 20.
                int teleportedAmount = originalCount - remainder.getCount();
                if (teleportedAmount > 0) {
                    teleportedItemCount += teleportedAmount;
                    checkAndGrantXP(pet);
                }
                petInventory.setItem(i, remainder);
            }

            // Merges grow chest stacks directly without setItem, so the chest is marked changed
            // here.
            chest.setChanged();
        }
    }

    private void checkAndGrantXP(Pet pet) {
        // Awards at most once per call and keeps the excess, so 150 leaves 22.
        if (teleportedItemCount >= itemQuantityToXP) {
            pet.addXp(5);
            teleportedItemCount -= itemQuantityToXP;
        }
    }

    private ItemStack addItemToChest(BaseContainerBlockEntity chest, ItemStack stack) {
        // The first empty allowed slot takes the whole stack, even if a matching partial stack
        // sits in a later slot.
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack chestStack = chest.getItem(i);

            if (!chest.canPlaceItem(i, stack)) {
                continue;
            }

            if (chestStack.isEmpty()) {
                // Stores the caller's stack object itself, not a copy.
                chest.setItem(i, stack);
                return ItemStack.EMPTY;
            }

            if (ItemStack.isSameItemSameComponents(chestStack, stack)) {
                if (chestStack.getCount() < chestStack.getMaxStackSize()) {
                    int transferAmount = Math.min(stack.getCount(),
                            chestStack.getMaxStackSize() - chestStack.getCount());
                    chestStack.grow(transferAmount);
                    stack.shrink(transferAmount);

                    if (stack.isEmpty()) {
                        return ItemStack.EMPTY;
                    }
                }
            }
        }

        return stack;
    }

    public void bindChestFromItem(ItemStack stack) {
        // Without the coordinates component the current binding stays unchanged; only the first
        // stored position is used.
        if (stack.has(ModDataComponents.TELEPORT_MODULE_CORDS)) {
            var cordsList = stack.get(ModDataComponents.TELEPORT_MODULE_CORDS);
            this.chestPos = cordsList.get(0);
            this.chestDimension = stack.get(ModDataComponents.TELEPORT_MODULE_DIMENSION);
        }
    }
}
