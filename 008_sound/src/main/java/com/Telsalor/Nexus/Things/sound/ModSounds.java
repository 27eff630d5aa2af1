/*
 * Declares four sound events for the infinity_nexus_things namespace through a NeoForge deferred
 * register, whose entries exist only after register attaches it to the mod event bus.
 */
package com.Telsalor.Nexus.Things.sound;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    /**
     * Declared before the holders because static fields initialize in order and
     * registerSoundEvents needs it.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, "infinity_nexus_things");
    public static final Holder<SoundEvent> WELCOME = registerSoundEvents("welcome");
    public static final Holder<SoundEvent> EXIT = registerSoundEvents("exit");
    public static final Holder<SoundEvent> RESTART = registerSoundEvents("restart");

    public static final Holder<SoundEvent> CLAIM = registerSoundEvents("claim");
    private static Holder<SoundEvent> registerSoundEvents(String name) {
        // The name serves as both registry key and path, so "claim" becomes
        // infinity_nexus_things:claim.
        Identifier id = Identifier.fromNamespaceAndPath("infinity_nexus_things", name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
