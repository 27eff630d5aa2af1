/*
 * Registers one beneficial mob effect, levitation_fly, built by LevitationFly with colour
 * 0x36EBFF. Its supplier runs only when the registry fires, and register attaches the deferred
 * register to the mod event bus.
 */
package com.Telsalor.Nexus.Mod.effect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "infinity_nexus_mod");

    public static final DeferredHolder<MobEffect, MobEffect> LEVITATION_FLY = MOB_EFFECTS.register("levitation_fly",
            () -> new LevitationFly(MobEffectCategory.BENEFICIAL, 0x36EBFF));

    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}
