/*
 * Drives the pet's client side through a started host with one shared player and pet: the position
 * key, the inventory screen and its two skin buttons, the HUD enemy count, the ore highlight, and
 * the animation states of the client copy of the pet. The pet is created once and given one tick
 * before any test, and the tests change its inventory slots 9, 10 and 19, so each test sets the
 * slots it relies on. Actions go through key presses, widget clicks and interactions, followed by
 * ticks so both sides catch up.
 */
package com.telsalor.nexus.companion;

import static com.telsalor.nexus.companion.Play.pet;
import static com.telsalor.nexus.companion.Play.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.companion.client.KeyBindings;
import com.telsalor.nexus.companion.client.OreHighlightClientHandler;
import com.telsalor.nexus.companion.client.gui.PetInventoryScreen;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetType;
import com.telsalor.nexus.companion.items.ModItems;

import host.Host;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client side of the jobs: the position key, the inventory screen and its skin buttons, the HUD row, the ore highlight and the animations. */
class PetClientTest {
    @TempDir
    static Path runDir;
    static Host host;
    static Pet pet;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(runDir);
        pet = pet(host.player);
        // One tick so the pet has taken up its follow position before the first test reads it.
        host.tick(1);
    }

    @Test
    void keyZPutsThePetInFrontAndBack() {
        // By default the pet is half a block toward -x from the player.
        assertEquals(host.player.getX() - 0.5, pet.getX(), 1e-6);
        host.pressKey(KeyBindings.togglePetPositionKey);
        // Two ticks give the toggle time to take effect before the position is read.
        host.tick(2);
        assertTrue(pet.isInFront());
        // In front means 1.5 blocks toward +z and half a block above the player; the second press
        // below brings the pet back to the -x side.
        assertEquals(host.player.getZ() + 1.5, pet.getZ(), 1e-6);
        assertEquals(host.player.getY() + 0.5, pet.getY(), 1e-6);
        host.pressKey(KeyBindings.togglePetPositionKey);
        host.tick(2);
        assertEquals(host.player.getX() - 0.5, pet.getX(), 1e-6);
    }

    @Test
    void rightClickOpensTheScreenWhoseButtonsConsumeAndChangeSkins() {
        // An alien skin goes into slot 19 while the pet is already ALIEN, so the consume and
        // change steps below can be checked against a known type.
        pet.getPetInventory().setItem(19, new ItemStack(ModItems.ALIEN_SKIN.get()));
        assertEquals(PetType.ALIEN, pet.getPetType());
        host.player.interactOn(pet, InteractionHand.MAIN_HAND);
        host.tick(1);
        PetInventoryScreen screen = assertInstanceOf(PetInventoryScreen.class, host.client.screen);
        // The check matches the translation key itself, and the screen text is printed if it
        // fails.
        assertTrue(host.screenText().contains("container.infinity_nexus_companion.pet_inventory"), host.screenText().toString());

        host.click(host.widget("gui.infinity_nexus_companion.consume_skin"));
        host.tick(2);
        assertTrue(said(host.player).contains("message.infinity_nexus_companion.skin_consumed"));
        assertEquals(List.of("alien"), pet.getConsumedSkins());
        // Consuming records "alien" in the consumed list and empties slot 19.
        assertTrue(pet.getPetInventory().getItem(19).isEmpty());

        host.click(host.widget("gui.infinity_nexus_companion.change_skin"));
        host.tick(2);
        assertTrue(said(host.player).contains("message.infinity_nexus_companion.skin_changed"));
        assertEquals(ModItems.ALIEN_SKIN.get(), pet.getPetInventory().getItem(19).getItem());
        // Changing puts the alien skin item back in slot 19, and the type stays ALIEN.
        assertEquals(PetType.ALIEN, pet.getPetType());
        // The screen is closed so other tests do not run with it open.
        screen.onClose();
        host.tick(1);
    }

    @Test
    void enemyScanShowsTheHudRowAndOreHighlightReachesTheClient() {
        Zombie zombie = EntityType.ZOMBIE.create(host.player.level());
        zombie.setPos(4, 64, 4);
        host.player.level().addFreshEntity(zombie);
        // The ore is 3 blocks toward +x and 2 below the player, inside the area the highlight
        // module scans.
        BlockPos ore = host.player.blockPosition().offset(3, -2, 0);
        host.player.level().setBlockAndUpdate(ore, Blocks.IRON_ORE.defaultBlockState());
        // Level 1 before the modules are added, then the enemy scan goes in slot 9 and the ore
        // highlight in slot 10.
        pet.setLevel(1);
        pet.getPetInventory().setItem(9, new ItemStack(ModItems.ENEMY_SCAN_MODULE.get()));
        pet.getPetInventory().setItem(10, new ItemStack(ModItems.ORE_HIGHLIGHT_MODULE.get()));
        host.tick(60);
        // "1 " matches the HUD row's count for the one zombie.
        assertTrue(host.screenText().contains("1 "), host.screenText().toString());
        assertTrue(OreHighlightClientHandler.getHighlightedOres().contains(ore));
        // The zombie is removed so it is not counted by later scans.
        zombie.discard();
    }

    @Test
    void aModuleTurnPlaysItsAnimationOnTheClientPetThatIsRendered() {
        // The entity with the same id in the client level is a separate client-side object; its
        // animation states are the ones the renderer reads.
        Pet seen = assertInstanceOf(Pet.class, host.client.level.getEntity(pet.getId()));
        assertNotSame(pet, seen);
        assertTrue(seen.level().isClientSide());
        // Slot 10 is emptied and the heal module goes in slot 9, so the heal module is the only
        // module in those slots.
        pet.getPetInventory().setItem(10, ItemStack.EMPTY);
        pet.getPetInventory().setItem(9, new ItemStack(ModItems.HEAL_MODULE.get()));
        // Waits up to 45 ticks for the heal turn to start the passive animation on the client
        // copy.
        for (int i = 0; i < 45 && !seen.passiveAnimationState.isStarted(); i++) host.tick(1);
        assertTrue(seen.passiveAnimationState.isStarted());
        // The idle state is stopped while the passive one plays.
        assertFalse(seen.idleAnimationState.isStarted());
        assertEquals(pet.getPetType(), seen.getPetType());
        pet.getPetInventory().setItem(9, ItemStack.EMPTY);
        // With slot 9 empty again, 45 ticks pass so the passive animation ends and the idle one
        // starts again.
        host.tick(45);
        assertTrue(seen.idleAnimationState.isStarted());
    }
}
