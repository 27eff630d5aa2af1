/*
 * Checks the rules the pet's jobs rest on, each test on the pet of a newly logged-in player in one
 * shared Host: which slots are unlocked at a level, how XP carries over and stops at the maximum,
 * which module slots run, how the attack module's blacklist is kept on the item, and which items
 * each slot kind takes. State is set straight on the pet or through its menu, and a tick is run
 * where the pet must react.
 */
package com.telsalor.nexus.companion;

import static com.telsalor.nexus.companion.Play.pet;
import static com.telsalor.nexus.companion.Play.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.companion.components.ModDataComponents;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetInventory;
import com.telsalor.nexus.companion.entities.custom.PetType;
import com.telsalor.nexus.companion.gui.PetInventoryContainer;
import com.telsalor.nexus.companion.items.ModItems;
import com.telsalor.nexus.companion.modules.Module;

import host.Host;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: slot unlocks, XP thresholds, module selection, the blacklist and the slot kinds. */
class PetRulesTest {
    /**
     * JUnit fills this static folder before the BeforeAll method runs.
     */
    @TempDir
    static Path runDir;
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(runDir);
    }

    @Test
    void slotsUnlockByLevel() {
        Pet pet = pet(host.login("Uma", false));
        PetInventory inv = pet.getPetInventory();
        // At level 0 only slot 0 of the first slots is open, and module slot 10 is locked.
        assertFalse(inv.isSlotLocked(0));
        assertTrue(inv.isSlotLocked(1));
        assertTrue(inv.isSlotLocked(10));
        // An item put into a locked slot is dropped: the slot stays empty.
        inv.setItem(1, new ItemStack(Items.DIAMOND));
        assertTrue(inv.getItem(1).isEmpty());
        assertEquals(1, inv.getModuleSlots());
        pet.setLevel(8);
        // At level 8 slots 0 to 7 are open and slot 8 is locked; module slots go from 1 to 8.
        assertFalse(inv.isSlotLocked(7));
        assertTrue(inv.isSlotLocked(8));
        assertEquals(8, inv.getModuleSlots());
        // Slots 18, 19 and 20 do not depend on the level.
        assertFalse(inv.isSlotLocked(18) || inv.isSlotLocked(19) || inv.isSlotLocked(20));
    }

    @Test
    void xpCarriesOverLevelsAndStopsAtTheMaximum() {
        Pet pet = pet(host.login("Vic", false));
        // 250 XP from level 0: 50 reach level 1, 150 more reach level 2, and 50 remain.
        pet.addXp(250);
        assertEquals(2, pet.getLevel());
        assertEquals(50, pet.getXp());
        pet.setLevel(10);
        pet.addXp(1_000_000);
        assertEquals(10, pet.getLevel());
        // At level 10 added XP is kept in full but gives no further level.
        assertEquals(1_000_000, pet.getXp());
        // A level above the maximum is held at 10.
        pet.setLevel(99);
        assertEquals(10, pet.getLevel());
    }

    @Test
    void onlyModulesInUnlockedSlotsRun() {
        Pet pet = pet(host.login("Wes", false));
        pet.setLevel(1);
        pet.getPetInventory().setItem(9, new ItemStack(ModItems.HEAL_MODULE.get()));
        pet.getPetInventory().setItem(10, new ItemStack(ModItems.VACUUM_MODULE.get()));
        // One tick lets the module manager read the slots again.
        host.tick(1);
        // At level 1 the modules in slots 9 and 10 both run; after dropping to level 0 only slot
        // 9's does.
        assertEquals(List.of("heal", "vacuum"), types(pet));
        pet.setLevel(0);
        host.tick(1);
        assertEquals(List.of("heal"), types(pet));
    }

    /**
     * Reads the type of each running module, in the order getModules returns them.
     */
    private static List<String> types(Pet pet) {
        return Arrays.stream(pet.getModuleManager().getModules()).map(Module::getType).toList();
    }

    @Test
    void attackModuleTogglesTheBlacklistAndSparesListedMobs() {
        ServerPlayer xan = host.login("Xan", false);
        Pet pet = pet(xan);
        Zombie zombie = EntityType.ZOMBIE.create(xan.level());
        zombie.setPos(2, 64, 2);
        xan.level().addFreshEntity(zombie);
        ItemStack module = new ItemStack(ModItems.ATTACK_MODULE.get());
        xan.setItemInHand(InteractionHand.MAIN_HAND, module);
        // Using the attack module on a mob adds its id to the stack's BLACKLISTED_ENTITIES; using
        // it again takes the id away.
        xan.interactOn(zombie, InteractionHand.MAIN_HAND);
        assertEquals(List.of("minecraft:zombie"), module.get(ModDataComponents.BLACKLISTED_ENTITIES));
        xan.interactOn(zombie, InteractionHand.MAIN_HAND);
        assertEquals(List.of(), module.get(ModDataComponents.BLACKLISTED_ENTITIES));
        assertTrue(said(xan).containsAll(List.of("message.infinity_nexus_companion.attack_module.blacklist_added",
                "message.infinity_nexus_companion.attack_module.blacklist_removed")));
        // A third use puts the zombie back on the list, so the copy placed in slot 9 spares it.
        xan.interactOn(zombie, InteractionHand.MAIN_HAND);
        pet.getPetInventory().setItem(9, module.copy());
        host.tick(40);
        // After 40 ticks the zombie still has full health, so the blacklist held.
        assertEquals(zombie.getMaxHealth(), zombie.getHealth());
        zombie.discard();
    }

    @Test
    void skinAndModuleSlotsTakeOnlyTheirItemsAndTheSkinSetsTheType() {
        ServerPlayer yul = host.login("Yul", false);
        Pet pet = pet(yul);
        yul.interactOn(pet, InteractionHand.MAIN_HAND);
        PetInventoryContainer menu = (PetInventoryContainer) yul.containerMenu;
        ItemStack skin = new ItemStack(ModItems.SHIP_SKIN.get());
        ItemStack module = new ItemStack(ModItems.HEAL_MODULE.get());
        // Skin slot 19 takes a skin but not a module; module slot 9 refuses a skin; slot 0 refuses
        // a module.
        assertFalse(menu.getSlot(19).mayPlace(module));
        assertTrue(menu.getSlot(19).mayPlace(skin));
        assertFalse(menu.getSlot(9).mayPlace(skin));
        assertFalse(menu.getSlot(0).mayPlace(module));
        // A module slot holds one item at most.
        assertEquals(1, menu.getSlot(9).getMaxStackSize(module));
        // Setting the slot through the menu changes the type at once: the ship skin gives SHIP,
        // and an empty slot gives DEFAULT.
        menu.getSlot(19).set(skin);
        assertEquals(PetType.SHIP, pet.getPetType());
        menu.getSlot(19).set(ItemStack.EMPTY);
        assertEquals(PetType.DEFAULT, pet.getPetType());
        yul.closeContainer();
    }
}
