/*
 * Runs the program's server-side pet jobs inside one started Host, shared by every test in the
 * class, driven through player logins, typed commands and direct calls on the pet. Before the
 * start, a skins JSON is written under the working folder's config/ directory; after all tests it
 * is deleted, because TempDir only clears runDir. Each test logs in its own player name, so the
 * pets and their saved marks of different tests do not meet. host.run returns the command's
 * result: 1 where the tests expect success and 0 where they expect a refusal.
 */
package com.telsalor.nexus.companion;

import static com.telsalor.nexus.companion.Play.args;
import static com.telsalor.nexus.companion.Play.pet;
import static com.telsalor.nexus.companion.Play.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.companion.entities.ModEntities;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetType;
import com.telsalor.nexus.companion.gui.PetInventoryContainer;
import com.telsalor.nexus.companion.items.ModItems;
import com.telsalor.nexus.companion.tab.ModTabs;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server-side jobs, through the started program and the commands a player types. */
class PetJobsTest {
    /**
     * JUnit fills this static folder once before the BeforeAll method runs, and removes it after
     * the class.
     */
    @TempDir
    static Path runDir;
    /**
     * Shared by all tests; set in start and never replaced.
     */
    static Host host;

    /** The config copy of player_skins.json, in the game folder's config/ (the test's working folder). */
    static final Path SKINS = Path.of("config", "InfinityNexusCompanion", "player_skins.json");

    @BeforeAll
    static void start() throws Exception {
        // Files.writeString does not create missing folders, so the config/InfinityNexusCompanion
        // directories are made first.
        Files.createDirectories(SKINS.getParent());
        // Alex is listed under both alien and orb, and Zed only under orb, so Alex's pet should
        // carry both skins in that order.
        Files.writeString(SKINS, """
                {"player_skins": {"alien": ["Alex"], "orb": ["Alex", "Zed"]}}
                """);
        // Started only after the skins file exists, so the file is already on disk when the
        // program starts.
        host = Host.start(runDir);
    }

    @AfterAll
    static void removeSkins() throws Exception {
        // deleteIfExists does not throw when the file is already gone, so cleanup cannot fail a
        // run.
        Files.deleteIfExists(SKINS);
    }

    @Test
    void firstLoginAssignsAPetWithTheListedSkins() {
        ServerPlayer alex = host.login("Alex", false);
        Pet pet = pet(alex);
        assertNotNull(pet);
        // The order matches the JSON: alien first, then orb.
        assertEquals(List.of("alien", "orb"), pet.getConsumedSkins());
        assertEquals(3500.0F, pet.getMaxHealth());
        // The first-login mark outlives a death: a later login brings no new pet.
        assertEquals(1, host.run(host.player, "/pet-admin remove Alex"));
        // respawn returns a new ServerPlayer object for the same UUID, as after a death.
        ServerPlayer respawned = host.server.getPlayerList().respawn(alex, false, Entity.RemovalReason.KILLED);
        // Posting the login event by hand stands for a later login without a real reconnect.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(respawned));
        assertNull(pet(respawned));
    }

    /**
     * The owner is replaced by a new ServerPlayer object on respawn, so the pet has to find the
     * new one through the owner's UUID.
     */
    @Test
    void aPetFollowsItsOwnerAfterARespawn() {
        ServerPlayer hal = host.login("Hal", false);
        Pet pet = pet(hal);
        // One tick first, so the pet is already following the old player object before the
        // respawn.
        host.tick(1);
        ServerPlayer back = host.server.getPlayerList().respawn(hal, false, Entity.RemovalReason.KILLED);
        back.setPos(30, 64, 30);
        host.tick(1);
        // After moving the new player to x 30 and one more tick, the pet is expected within 2
        // blocks of x 30.
        assertEquals(30.0, pet.getX(), 2.0);
    }

    @Test
    void adminCommandsSummonMoveAndLevelThePet() {
        ServerPlayer bob = host.login("Bob", false);
        assertEquals(1, host.run(host.player, "/pet-admin remove Bob"));
        assertNull(pet(bob));
        // Run by Bob rather than host.player, the same command returns 0 and gives him no pet.
        assertEquals(0, host.run(bob, "/pet-admin summon Bob"));
        // The "~ ~ ~3" coordinates are relative to host.player; the pet ends up at z 3.0, which
        // the next assertions check.
        assertEquals(1, host.run(host.player, "/pet-admin summon Bob ~ ~ ~3"));
        Pet pet = pet(bob);
        assertEquals(3.0, pet.getZ(), 1e-9);
        assertEquals(1, host.run(host.player, "/pet-admin level Bob set 4"));
        assertEquals(1, host.run(host.player, "/pet-admin xp Bob add 10"));
        assertEquals(1, host.run(host.player, "/pet-admin xp Bob get"));
        // Setting level 4 and then adding 10 XP leaves level 4 with 10 XP, so the message args
        // read prefix "[Pet]", name, XP 10, level 4.
        assertEquals(List.of("[Pet]", "Bob", 10, 4), List.of(args(host.player, "command.infinity_nexus_companion.pet_xp_level")));
        // tp moves the owner to the pet: Bob's x must then equal the pet's x.
        assertEquals(1, host.run(host.player, "/pet-admin tp Bob"));
        assertEquals(pet.getX(), bob.getX(), 1e-9);
        // reset makes a new pet entity, so the old reference no longer matches, and the new pet
        // starts at level 0.
        assertEquals(1, host.run(host.player, "/pet-admin reset Bob"));
        assertNotSame(pet, pet(bob));
        assertEquals(0, pet(bob).getLevel());
    }

    @Test
    void infoAndDeactivateAndActivate() {
        // Level 2 is set first, so the reactivated pet can show that its level was kept.
        ServerPlayer cid = host.login("Cid", false);
        host.run(host.player, "/pet-admin level Cid set 2");
        assertEquals(1, host.run(cid, "/pet info"));
        assertTrue(said(cid).contains("command.infinity_nexus_companion.pet_info_header"));
        assertEquals(2, args(cid, "command.infinity_nexus_companion.pet_info_level")[0]);
        // After desativar the pet leaves the world, but its data stays saved: info then returns 0
        // with the "no active pet but saved" message.
        assertEquals(1, host.run(cid, "/pet desativar"));
        assertNull(pet(cid));
        assertEquals(0, host.run(cid, "/pet info"));
        assertTrue(said(cid).contains("command.infinity_nexus_companion.player_no_active_pet_but_saved"));
        // ativar brings back a pet at the saved level 2, marked active.
        assertEquals(1, host.run(cid, "/pet ativar"));
        assertEquals(2, pet(cid).getLevel());
        assertTrue(pet(cid).isActive());
    }

    @Test
    void petRidesTheShoulderFollowsAcrossDimensionsAndTakesNoDamage() {
        ServerPlayer dan = host.login("Dan", false);
        Pet pet = pet(dan);
        host.tick(1);
        // One tick puts the pet on the shoulder: 0.5 below the owner's x and 1.5 above the owner's
        // y.
        assertEquals(dan.getX() - 0.5, pet.getX(), 1e-6);
        assertEquals(dan.getY() + 1.5, pet.getY(), 1e-6);
        // hurt returns false, and health stays at max even for 50 magic damage.
        assertFalse(pet.hurt(dan.damageSources().magic(), 50.0F));
        assertEquals(pet.getMaxHealth(), pet.getHealth());
        ServerLevel nether = host.server.getLevel(Level.NETHER);
        dan.teleportTo(nether, 0.5, 70, 0.5, java.util.Set.of(), 0, 0, false);
        // The lookup after 21 ticks goes through the owner's current level, so finding the pet
        // there means it followed.
        host.tick(21);
        Pet moved = pet(dan);
        assertSame(nether, moved.level());
        // The owner stands at y 70 in the Nether, so the shoulder offset puts the pet at 70 + 1.5
        // = 71.5.
        assertEquals(71.5, moved.getY(), 1e-6);
    }

    @Test
    void levelUpFromXpRenamesThePetAndTellsTheOwner() {
        ServerPlayer eve = host.login("Eve", false);
        Pet pet = pet(eve);
        // From level 0, 60 XP passes the first threshold of 50, leaving level 1 with 10 XP.
        host.run(host.player, "/pet-admin xp Eve add 60");
        assertEquals(1, pet.getLevel());
        assertEquals(10, pet.getXp());
        // The second argument of the level-up message is the new level, as the string "1".
        assertEquals("1", args(eve, "message.infinity_nexus_companion.pet_leveled_up")[1]);
        // 10 + 150 = 160 passes the next threshold of 150, reaching level 2; the name then starts
        // with the level and a space.
        host.run(host.player, "/pet-admin xp Eve add 150");
        assertEquals(2, pet.getLevel());
        assertTrue(pet.getCustomName().getString().startsWith("2 "), pet.getCustomName().getString());
    }

    @Test
    void petIsSavedWithTheEntityAndLoadedBack() {
        ServerPlayer fay = host.login("Fay", false);
        Pet pet = pet(fay);
        // Level 3 comes first, because only slots up to the level's count are unlocked and slot 2
        // must take the diamonds.
        pet.setLevel(3);
        // The skin in slot 19 must make the reloaded pet's type CUBE.
        pet.getPetInventory().setItem(19, new ItemStack(ModItems.CUBE_SKIN.get()));
        pet.getPetInventory().setItem(2, new ItemStack(net.minecraft.world.item.Items.DIAMOND, 5));
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, host.server.registryAccess());
        // saveWithoutId writes the pet's fields without the entity type id; the result is read
        // straight into a new entity.
        pet.saveWithoutId(out);

        // A fresh pet created with the LOAD reason, so every value checked below can only come
        // from the saved data.
        Pet loaded = ModEntities.PET.get().create(fay.level(), EntitySpawnReason.LOAD);
        loaded.load(TagValueInput.create(ProblemReporter.DISCARDING, host.server.registryAccess(), out.buildResult()));
        assertEquals(fay.getUUID(), loaded.getOwnerUUID());
        assertEquals(3, loaded.getLevel());
        assertEquals(PetType.CUBE, loaded.getPetType());
        assertEquals(5, loaded.getPetInventory().getItem(2).getCount());
        assertSame(ModItems.CUBE_SKIN.get(), loaded.getPetInventory().getItem(19).getItem());
    }

    @Test
    void rightClickOpensTheInventoryMenu() {
        ServerPlayer gus = host.login("Gus", false);
        Pet pet = pet(gus);
        // A main-hand interaction by the owner opens the pet's menu.
        gus.interactOn(pet, InteractionHand.MAIN_HAND);
        PetInventoryContainer menu = assertInstanceOf(PetInventoryContainer.class, gus.containerMenu);
        assertSame(pet, menu.getPet());
        // The menu holds 21 pet slots plus the player's 36 inventory slots.
        assertEquals(21 + 36, menu.slots.size());
    }

    @Test
    void creativeTabListsModulesThenSkinsAndItemsShowTooltips() {
        CreativeModeTab tab = ModTabs.COMPANION_TAB.get();
        // buildContents fills the tab's list, which getDisplayItems returns afterwards.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> items = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        // Thirteen entries: the attack module first and the orb skin last, at index 12, so modules
        // come before skins.
        assertEquals(13, items.size());
        assertSame(ModItems.ATTACK_MODULE.get(), items.get(0));
        assertSame(ModItems.ORB_SKIN.get(), items.get(12));
        List<String> lines = new ArrayList<>();
        ItemStack module = new ItemStack(ModItems.ATTACK_MODULE.get());
        // Each tooltip line is gathered as its string; with no language loaded these are the
        // translation keys.
        module.getItem().appendHoverText(module, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, c -> lines.add(c.getString()), TooltipFlag.NORMAL);
        assertEquals(List.of("item.infinity_nexus_companion.attack_module.description", "item.infinity_nexus_companion.attack_module.damage",
                "item.infinity_nexus_companion.attack_module.range", "item.infinity_nexus_companion.attack_module.use_player_hand"), lines);
    }
}
