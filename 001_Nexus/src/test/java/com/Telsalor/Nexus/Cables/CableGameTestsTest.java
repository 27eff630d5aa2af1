/*
 * Starts a server in GameTest mode, runs every GameTest registered in the overworld and checks
 * that there are 22 of them and that each one passed. Only the tests that failed are kept, with
 * their messages, so a failed assertion names them.
 */
package com.Telsalor.Nexus.Cables;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Host;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The part's 22 GameTests, started on a GameTest server and run as NeoForge runs them; each must pass. */
class CableGameTestsTest {
    @TempDir
    static Path runDir;

    @Test
    void everyRegisteredGameTestPasses() throws Exception {
        // Set before the host starts, so the property is already in place while the server boots.
        System.setProperty("neoforge.gameTestServer", "true");
        Host host = Host.start(runDir);
        Map<Identifier, String> results = GameTestRunner.runAll(host.server.overworld());
        Map<Identifier, String> failed = new LinkedHashMap<>();
        results.forEach((id, failure) -> {
            // A null failure means the test passed, so only failing tests go into the map, kept in
            // the order they ran.
            if (failure != null) failed.put(id, failure);
        });
        // The count is checked first, so an extra or missing registration is reported with the
        // list of registered ids.
        assertEquals(22, results.size(), "registered GameTests: " + results.keySet());
        assertEquals(Map.of(), failed);
    }
}
