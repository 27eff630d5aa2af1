/*
 * Boots the host once in a temporary run directory, then checks that each of the four ModSounds
 * holders points at the very SoundEvent registered under infinity_nexus_things, using its map key
 * as the path.
 */
package com.Telsalor.Nexus.Things;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.Telsalor.Nexus.Things.sound.ModSounds;

import host.Host;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoundRegistrationTest {
    /**
     * Static, so the one directory serves the whole class.
     */
    @TempDir
    static Path runDir;

    @Test
    void startedModRegistersItsFourSounds() throws Exception {
        Host.start(runDir);
        Map<String, Holder<SoundEvent>> holders = Map.of("welcome", ModSounds.WELCOME, "exit", ModSounds.EXIT,
                "restart", ModSounds.RESTART, "claim", ModSounds.CLAIM);
        holders.forEach((name, holder) -> {
            Identifier id = Identifier.fromNamespaceAndPath("infinity_nexus_things", name);
            SoundEvent registered = BuiltInRegistries.SOUND_EVENT.getValue(id);
            // assertSame checks object identity, not equality; the map key is the failure message.
            assertSame(registered, holder.value(), name);
            assertEquals(id, registered.location(), name);
        });
    }
}
