/*
 * Starts one copy of the program over a temporary run directory that holds the fixture blueprints
 * and a common config file, then drives the build tool's commands as the host's player and checks
 * the results through the progression, loader and config classes. Each command is judged by the
 * number host.run returns: 1 where it is carried out, 0 where it is refused. The host and player
 * are static and shared, so an unlock made in one test stays in place for the others.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool;

import static com.Telsalor.Nexus.Satisfactory.BuildTool.Fixtures.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.PlayerProgression;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.ProgressionHandler;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the build tool, each through the started program. */
class BuildToolJobsTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerPlayer dev;

    /**
     * Runs once before any test, and the config file must exist before Host.start so that the
     * program reads it while starting.
     */
    @BeforeAll
    static void start() throws Exception {
        Fixtures.serverBlueprints(runDir);
        // The COMMON config as a server owner would leave it: two blocks per tick.
        Files.createDirectories(runDir.resolve("config"));
        // Only this key is written; the checks in commonConfigIsLoadedFromItsFile look for this
        // value and for the keys that are left out here.
        Files.writeString(runDir.resolve("config/satisfactory_build_tool-common.toml"), "blocks_per_tick = 2\n");
        host = Host.start(runDir);
        dev = host.player;
    }

    @Test
    void progressionCommands() {
        // The blueprint name "Test Tower" contains a space, and the command still succeeds, so the
        // name argument takes the remaining words after the player name.
        assertEquals(1, host.run(dev, "/structure progression unlock Dev Test Tower"));
        assertTrue(said(dev).contains("command.satisfactory_build_tool.unlock_success"));
        assertEquals(1, host.run(dev, "/structure progression setTier Dev 3"));
        assertEquals(1, host.run(dev, "/structure progression completeSubtier Dev Alpha"));
        assertEquals(1, host.run(dev, "/structure progression sync Dev"));
        PlayerProgression progression = ProgressionHandler.getProgression(dev.getUUID());
        assertTrue(progression.isStructureUnlocked("Test Tower"));
        assertEquals(3, progression.getTier());
        assertTrue(progression.hasCompletedSubtier("Alpha"));
        // Progression is saved to a file named after the player's UUID, so the file can be found
        // without reading any other state.
        assertTrue(Files.exists(runDir.resolve("config/InfinityNexus/progression/" + dev.getUUID() + ".json")));
        // An unknown blueprint is not recorded; a player who is not online is reported to the sender.
        assertEquals(0, host.run(dev, "/structure progression unlock Dev No Such Tower"));
        assertFalse(progression.isStructureUnlocked("No Such Tower"));
        // "Nobody" is not logged in, so the player argument fails and the sender gets the standard
        // not-found key.
        assertEquals(0, host.run(dev, "/structure progression unlock Nobody Test Tower"));
        assertTrue(said(dev).contains("argument.entity.notfound.player"));

        // A second player, logged in with the flag false, is refused setTier even on itself.
        ServerPlayer guest = host.login("Guest", false);
        assertEquals(0, host.run(guest, "/structure progression setTier Guest 5"));
    }

    @Test
    void materialCommandsAndReload() throws Exception {
        assertEquals(1, host.run(dev, "/structure material unlock Dev Iron"));
        assertTrue(ProgressionHandler.getProgression(dev.getUUID()).isMaterialUnlocked("Iron"));
        // Diamond is not among the configured materials, and the refusal names the config as the
        // place it was looked for.
        assertEquals(0, host.run(dev, "/structure material unlock Dev Diamond"));
        assertTrue(said(dev).contains("Material 'Diamond' not found in config"));
        assertEquals(1, host.run(dev, "/structure material list"));
        assertTrue(said(dev).contains(" - Iron (minecraft:iron_block)"));

        // A second blueprint is made from the tower fixture by renaming it; it becomes known only
        // after /structure reload.
        Files.writeString(runDir.resolve("config/InfinityNexus/structures/server/shed.json"),
                Fixtures.TOWER.replace("Test Tower", "Shed"));
        assertEquals(1, host.run(dev, "/structure reload"));
        assertNotNull(StructureLoader.getServerStructure("Shed"));
        assertTrue(said(dev).contains("command.satisfactory_build_tool.reload_success"));
    }

    @Test
    void commonConfigIsLoadedFromItsFile() throws Exception {
        // Matches the value written to the file in start.
        assertEquals(2, Config.blocks_per_tick);
        String file = Files.readString(runDir.resolve("config/satisfactory_build_tool-common.toml"));
        // start wrote only blocks_per_tick, so finding max_structure_size in the file shows that
        // the program adds the missing keys to the file.
        assertTrue(file.contains("max_structure_size"));
        assertFalse(Config.material_blocks.isEmpty());
    }
}
