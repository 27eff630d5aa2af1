/*
 * Mod entry point whose constructor receives the mod event bus and passes it to
 * ModSounds.register.
 */
package com.Telsalor.Nexus.Things;

import com.Telsalor.Nexus.Things.sound.ModSounds;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("infinity_nexus_things")
public class InfinityNexusThings {
    public InfinityNexusThings(IEventBus modEventBus) {
        ModSounds.register(modEventBus);
    }
}
