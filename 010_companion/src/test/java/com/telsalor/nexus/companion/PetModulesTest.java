/*
 * Tests each module once it is placed in the pet's first module slot, slot 9, using one Host, one
 * player Mo and his pet, all shared across the tests. Mo's pet is set to level 10 once at the
 * start. Before each test, every pet slot is emptied and dropped items near the pet are discarded,
 * so a test does not see items left by another. A test sets up the world, then equipAndRun moves
 * the module in through the menu and lets 40 ticks pass before the checks.
 */
package com.telsalor.nexus.companion;

import static com.telsalor.nexus.companion.Play.pet;
import static com.telsalor.nexus.companion.Play.said;
import static com.telsalor.nexus.companion.Play.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetLaserProjectile;
import com.telsalor.nexus.companion.gui.PetInventoryContainer;
import com.telsalor.nexus.companion.items.ModItems;

import host.Host;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The modules at work in the pet's module slots, one module at a time. */
class PetModulesTest {
    /**
     * JUnit fills this static folder before the BeforeAll method runs.
     */
    @TempDir
    static Path runDir;
    static Host host;
    /**
     * The one owner for all tests; his health, hunger and held item carry over unless a test sets
     * them.
     */
    static ServerPlayer mo;
    static ServerLevel level;
    static Pet pet;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(runDir);
        mo = host.login("Mo", false);
        level = mo.level();
        pet = pet(mo);
        // Level 10 is set once, so the slots the tests use are unlocked for the whole class.
        host.run(host.player, "/pet-admin level Mo set 10");
    }

    @BeforeEach
    void emptyPet() {
        // Clears every slot, including skin slot 19 and food slot 20, so no module, food or item
        // carries over.
        for (int i = 0; i < pet.getPetInventory().getContainerSize(); i++) pet.getPetInventory().setItem(i, ItemStack.EMPTY);
        // Dropped items within 30 blocks are discarded, so the vacuum and barrel checks count only
        // what the test made.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, pet.getBoundingBox().inflate(30))) item.discard();
    }

    /** The owner shift-clicks the module from the last hotbar slot into the pet's menu, then the pet works for a while. */
    private static void equipAndRun(ItemStack module) {
        // The menu has to be open for quickMoveStack to move the module as a shift-click would.
        mo.interactOn(pet, InteractionHand.MAIN_HAND);
        PetInventoryContainer menu = assertInstanceOf(PetInventoryContainer.class, mo.containerMenu);
        Item item = module.getItem();
        // The module goes in hotbar slot 8, the last slot of the player's inventory.
        mo.getInventory().setItem(8, module);
        // Menu index 21 + 27 + 8 = 56: after the 21 pet slots and the 27 main inventory slots
        // comes hotbar slot 8.
        menu.quickMoveStack(mo, 21 + 27 + 8);
        mo.closeContainer();
        // The shift-click must have put the module in slot 9, the first module slot, before the
        // pet is allowed to work.
        assertSame(item, pet.getPetInventory().getItem(9).getItem());
        // 40 ticks give the module time to act; every check in this class runs after them.
        host.tick(40);
    }

    @Test
    void healGivesTheHurtOwnerRegeneration() {
        // Health 10 makes Mo hurt, so the heal module has a reason to act.
        mo.setHealth(10);
        equipAndRun(new ItemStack(ModItems.HEAL_MODULE.get()));
        MobEffectInstance regeneration = mo.getEffect(MobEffects.REGENERATION);
        assertNotNull(regeneration);
        // Amplifier 5 is the value expected from this module on a level 10 pet.
        assertEquals(5, regeneration.getAmplifier());
    }

    @Test
    void enemyScanMakesHostilesGlow() {
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(4, 64, 4);
        level.addFreshEntity(zombie);
        equipAndRun(new ItemStack(ModItems.ENEMY_SCAN_MODULE.get()));
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
        zombie.discard();
    }

    @Test
    void attackShootsALaserThatKillsTheNearestHostileForXp() {
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(3, 64, 3);
        // Health is lowered to 12, so the laser kills the zombie within the 40 ticks.
        zombie.setHealth(12.0F);
        level.addFreshEntity(zombie);
        pet.setXp(0);
        equipAndRun(new ItemStack(ModItems.ATTACK_MODULE.get()));
        assertFalse(zombie.isAlive());
        // XP was reset to 0, so the 5 points come only from this kill.
        assertEquals(5, pet.getXp());
        // No laser entity is left near the pet once it has hit.
        assertTrue(level.getEntitiesOfClass(PetLaserProjectile.class, pet.getBoundingBox().inflate(30)).isEmpty());
    }

    @Test
    void vacuumPullsNearbyItemsIntoThePet() {
        level.addFreshEntity(new ItemEntity(level, pet.getX() + 2, pet.getY(), pet.getZ(), new ItemStack(Items.DIAMOND, 5)));
        equipAndRun(new ItemStack(ModItems.VACUUM_MODULE.get()));
        // All 5 diamonds land in slot 0, and no dropped item is left nearby.
        assertEquals(5, pet.getPetInventory().getItem(0).getCount());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, pet.getBoundingBox().inflate(30)).isEmpty());
    }

    @Test
    void pickaxeBreaksOresWithTheOwnersPickaxe() {
        BlockPos ore = mo.blockPosition().offset(2, 0, 2);
        level.setBlockAndUpdate(ore, Blocks.IRON_ORE.defaultBlockState());
        // The owner holds an iron pickaxe, which the module is expected to use for the ore.
        mo.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        equipAndRun(new ItemStack(ModItems.PICKAXE_MODULE.get()));
        assertTrue(level.getBlockState(ore).isAir());
    }

    @Test
    void foodFeedsTheHungryOwnerFromTheFoodSlot() {
        mo.getFoodData().setFoodLevel(10);
        // Bread goes in slot 20, the food slot.
        pet.getPetInventory().setItem(20, new ItemStack(Items.BREAD, 2));
        equipAndRun(new ItemStack(ModItems.FOOD_MODULE.get()));
        // Hunger rises from 10 to 15 after one bread, and one of the two remains.
        assertEquals(15, mo.getFoodData().getFoodLevel());
        assertEquals(1, pet.getPetInventory().getItem(20).getCount());
    }

    @Test
    void teleportMovesItemsIntoTheLinkedBarrel() {
        BlockPos pos = mo.blockPosition().offset(5, 0, 0);
        level.setBlockAndUpdate(pos, Blocks.BARREL.defaultBlockState());
        ItemStack module = new ItemStack(ModItems.TELEPORT_MODULE.get());
        // The module is used on the barrel while Mo is sneaking; the message checked next confirms
        // the link.
        mo.setShiftKeyDown(true);
        useOn(mo, pos, module);
        mo.setShiftKeyDown(false);
        assertTrue(said(mo).contains("item.infinity_nexus_companion.teleport_module.linked"));
        pet.getPetInventory().setItem(0, new ItemStack(Items.DIAMOND, 7));
        // The same stack that was used on the barrel is the one equipped.
        equipAndRun(module);
        BarrelBlockEntity barrel = assertInstanceOf(BarrelBlockEntity.class, level.getBlockEntity(pos));
        // All 7 diamonds reach barrel slot 0, and pet slot 0 is left empty.
        assertEquals(7, barrel.getItem(0).getCount());
        assertTrue(pet.getPetInventory().getItem(0).isEmpty());
        assertFalse(said(mo).contains("module.infinity_nexus_companion.chest_not_found"));
    }
}
