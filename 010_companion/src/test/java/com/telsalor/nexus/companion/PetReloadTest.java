/*
 * Starts a Host from a run folder that holds a hand-written COMMON config, then checks that the
 * config was read and that a deactivated pet comes back after the overworld is loaded again from
 * disk. The config turns off auto-assign, so the pet has to be summoned; it is then levelled,
 * given a skin and items, and deactivated before the chunks are saved. A new overworld is made
 * from the world folder, Rita is moved into it, and ativar must rebuild the pet there from saved
 * data.
 */
package com.telsalor.nexus.companion;

import static com.telsalor.nexus.companion.Play.args;
import static com.telsalor.nexus.companion.Play.pet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.companion.entities.custom.PetType;
import com.telsalor.nexus.companion.items.ModItems;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The COMMON config written before the start, and a pet kept in saved data across a save and a reload of the world. */
class PetReloadTest {
    /**
     * Not static, so each test gets its own run folder and its own Host.
     */
    @TempDir
    Path runDir;

    @Test
    void configIsReadAndADeactivatedPetComesBackAfterAReload() throws Exception {
        // The config path is resolved against runDir, so it lands in this test's own folder.
        Path config = runDir.resolve("config/InfinityNexusCompanion/infinity_nexus_companion.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, """
                ["General Settings"]
                messagePrefix = "[T]"
                autoAssignPetOnFirstLogin = false
                """);
        // Started only after the config file exists, so its values are in effect from the start.
        Host host = Host.start(runDir);
        ServerPlayer rita = host.login("Rita", false);
        // autoAssignPetOnFirstLogin = false, so the first login gives no pet.
        assertNull(pet(rita));
        // The file on disk now has a key the test did not write, so the program has written its
        // defaults back.
        assertTrue(Files.readString(config).contains("enablePetSpawn = true"));
        host.run(host.player, "/pet-admin summon Rita");
        // The summon message's first argument is the configured prefix "[T]".
        assertEquals("[T]", args(host.player, "command.infinity_nexus_companion.pet_summoned")[0]);
        host.run(host.player, "/pet-admin level Rita set 4");
        // The robot skin in slot 19 must make the restored pet's type ROBOT.
        pet(rita).getPetInventory().setItem(19, new ItemStack(ModItems.ROBOT_SKIN.get()));
        pet(rita).getPetInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));
        assertEquals(1, host.run(rita, "/pet desativar"));
        assertNull(pet(rita));
        // Writes the world to the world folder, so the new level below reads this state back.
        host.server.saveAllChunks();

        // The overworld is loaded anew from the world folder, as after a restart: no entities, saved data from disk.
        ServerLevel reloaded = host.server.createLevel(Level.OVERWORLD, -64, 384);
        // The lookup uses the player's level, so Rita is moved into the new overworld first.
        rita.teleportTo(reloaded, 0.5, 64, 0.5, Set.of(), 0, 0, false);
        assertNull(pet(rita));
        assertEquals(1, host.run(rita, "/pet ativar"));
        assertEquals(4, pet(rita).getLevel());
        assertEquals(PetType.ROBOT, pet(rita).getPetType());
        assertEquals(3, pet(rita).getPetInventory().getItem(0).getCount());
        // The restored pet is in the newly made level, not the old one.
        assertSame(reloaded, pet(rita).level());
    }
}
