/*
 * Lets a pet with an owner break one ore per server tick using the owner's held pickaxe. mineOres
 * scans a cube around the pet for the first block in the c:ores tag and turns the pet toward it.
 * It then passes the block to mineTargetOre, which reads the first PickaxeModuleItem in the pet
 * inventory to decide whether to mine and breaks the block as the owner. Nearby drops are then
 * moved to the pet, and successful breaks build toward pet XP.
 */
package com.telsalor.nexus.companion.modules;

import com.telsalor.nexus.companion.components.ModDataComponents;
import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.items.custom.modules.PickaxeModuleItem;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class PickaxeModule extends Module {
    private static final String TYPE = "pickaxe";
    /**
     * Set and cleared within one mineOres call, so each tick normally starts a fresh scan.
     */
    private BlockPos targetOrePos = null;
    /**
     * Broken ores not yet turned into XP; 32 of them give 5 XP.
     */
    private int minedOreCount = 0;
    private int oreQuantityToXP = 32;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void tick(Pet pet) {
        if (pet.getOwnerPlayer() != null) {
            mineOres(pet);
        }
    }

    /**
     * Returns true whenever an ore is found, broken or not, so an ore that cannot be broken is
     * chosen again while it stays first in scan order.
     */
    private boolean mineOres(Pet pet) {
        if (pet.level().isClientSide()) {
            return false;
        }

        double baseRange = ModPetConfig.ModConfigBuilder.PICKAXE_MODULE_RANGE.get();
        double rangePerLevel = ModPetConfig.ModConfigBuilder.PICKAXE_MODULE_RANGE_PER_LEVEL.get();
        double range = baseRange + (pet.getLevel() * rangePerLevel);

        if (targetOrePos != null) {
            pet.lookAt(EntityAnchorArgument.Anchor.EYES,
                    targetOrePos.getCenter());
            mineTargetOre(pet, targetOrePos);
            targetOrePos = null;
            return true;
        }

        BlockPos centerPos = pet.blockPosition();

        // The scan covers a cube in ascending x, y, z order and stops at the first ore. The cast
        // truncates toward zero, so a range of 4.5 covers offsets -4 to 4 on each axis.
        for (int x = (int) -range; x <= range; x++) {
            for (int y = (int) -range; y <= range; y++) {
                for (int z = (int) -range; z <= range; z++) {
                    BlockPos pos = centerPos.offset(x, y, z);
                    BlockState state = pet.level().getBlockState(pos);
                    Block block = state.getBlock();

                    if (isOreBlock(block)) {
                        targetOrePos = pos;
                        pet.lookAt(EntityAnchorArgument.Anchor.EYES,
                                targetOrePos.getCenter());
                        mineTargetOre(pet, targetOrePos);
                        targetOrePos = null;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void mineTargetOre(Pet pet, BlockPos pos) {
        if (pet.level().isClientSide()) {
            return;
        }

        // The block is broken as the owner, so an owner that is not a server player means no
        // mining.
        if (!(pet.getOwnerPlayer() instanceof ServerPlayer serverPlayer)) {
            return;
        }

        BlockState state = pet.level().getBlockState(pos);
        Block block = state.getBlock();

        if (!isOreBlock(block)) {
            return;
        }

        // Check configuration for which hand to use
        boolean usePlayerHand = false;

        // Check if any PickaxeModuleItem exists in the inventory and get its config
        for (int i = 0; i < pet.getPetInventory().getContainerSize(); i++) {
            ItemStack stack = pet.getPetInventory().getItem(i);

            // If any PickaxeModuleItem is found, use its configuration
            if (stack.getItem() instanceof PickaxeModuleItem) {
                // A module item without the component counts as enabled; with no module item the
                // flag stays false.
                usePlayerHand = stack.getOrDefault(
                        ModDataComponents.USE_PLAYER_HAND.get(), true);
                break; // Use first found module's config
            }
        }

        // If we're using the player's hand
        boolean successfullyRemoved = false;

        // This branch is the only one that breaks blocks. The owner's main-hand item must be in
        // the vanilla or c:pickaxes tag, and the block is broken through the owner's game mode as
        // the owner's own break.
        if (usePlayerHand) {
            // Direct mining using player's actual pickaxe
            ItemStack heldItem = serverPlayer.getMainHandItem();

            // Check if player is holding a suitable tool
            if (heldItem.is(ItemTags.PICKAXES) ||
                    heldItem.is(ItemTags.create(
                            Identifier.fromNamespaceAndPath("c", "pickaxes")))) {

                // Break the block as the player
                successfullyRemoved = serverPlayer.gameMode.destroyBlock(pos);

                // Runs after destroyBlock so the drops from this break already exist.
                if (successfullyRemoved) {
                    // Move items dropped near the position to the pet
                    captureDrops(pos, pet);
                }
            }

            if (successfullyRemoved) {
                minedOreCount++;
                checkAndGrantXP(pet);
            }
        } else {
            return;
        }
    }

    /**
     * Moves dropped items near the mined position to the pet and makes them
     * immediately pickable
     */
    private void captureDrops(BlockPos pos, Pet pet) {
        if (pet.level().isClientSide()) {
            return;
        }

        // Look for dropped items near the mined position
        AABB dropArea = new AABB(pos).inflate(0.75);
        // The mined block's cube grown by 0.75 per side, 2.5 blocks wide, so items already lying
        // nearby are moved too.
        List<ItemEntity> drops = pet.level().getEntitiesOfClass(
                ItemEntity.class,
                dropArea);

        for (ItemEntity itemEntity : drops) {
            // Move the item to the pet and allow it to be picked up immediately
            itemEntity.setPos(pet.getX(), pet.getY() + 0.5, pet.getZ());
            // VacuumModule skips items with a pickup delay, so clearing it lets the pet collect
            // them at once.
            itemEntity.setPickUpDelay(0);
        }
    }

    private void checkAndGrantXP(Pet pet) {
        // Each call adds one ore, so one check suffices: the 32nd break gives 5 XP and resets the
        // count to 0.
        if (minedOreCount >= oreQuantityToXP) {
            pet.addXp(5);
            minedOreCount -= oreQuantityToXP;
        }
    }

    private boolean isOreBlock(Block block) {
        return block.builtInRegistryHolder().is(BlockTags.create(Identifier.fromNamespaceAndPath("c", "ores")));
    }
}
