// Stand-in for Minecraft's Potions: the vanilla potions of the effects this project names, registered with their ids.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    public static final Holder<Potion> NIGHT_VISION = register("night_vision", new MobEffectInstance(MobEffects.NIGHT_VISION, 3600, 0));
    public static final Holder<Potion> LONG_NIGHT_VISION = register("long_night_vision", new MobEffectInstance(MobEffects.NIGHT_VISION, 9600, 0));
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance", new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 3600, 0));
    public static final Holder<Potion> LONG_FIRE_RESISTANCE = register("long_fire_resistance", new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 9600, 0));
    public static final Holder<Potion> SWIFTNESS = register("swiftness", new MobEffectInstance(MobEffects.SPEED, 3600, 0));
    public static final Holder<Potion> LONG_SWIFTNESS = register("long_swiftness", new MobEffectInstance(MobEffects.SPEED, 9600, 0));
    public static final Holder<Potion> STRONG_SWIFTNESS = register("strong_swiftness", new MobEffectInstance(MobEffects.SPEED, 1800, 1));
    public static final Holder<Potion> HEALING = register("healing", new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 0));
    public static final Holder<Potion> STRONG_HEALING = register("strong_healing", new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 1));
    public static final Holder<Potion> HARMING = register("harming", new MobEffectInstance(MobEffects.INSTANT_DAMAGE, 1, 0));
    public static final Holder<Potion> STRONG_HARMING = register("strong_harming", new MobEffectInstance(MobEffects.INSTANT_DAMAGE, 1, 1));
    public static final Holder<Potion> POISON = register("poison", new MobEffectInstance(MobEffects.POISON, 900, 0));
    public static final Holder<Potion> LONG_POISON = register("long_poison", new MobEffectInstance(MobEffects.POISON, 1800, 0));
    public static final Holder<Potion> STRONG_POISON = register("strong_poison", new MobEffectInstance(MobEffects.POISON, 432, 1));
    public static final Holder<Potion> REGENERATION = register("regeneration", new MobEffectInstance(MobEffects.REGENERATION, 900, 0));
    public static final Holder<Potion> LONG_REGENERATION = register("long_regeneration", new MobEffectInstance(MobEffects.REGENERATION, 1800, 0));
    public static final Holder<Potion> STRONG_REGENERATION = register("strong_regeneration", new MobEffectInstance(MobEffects.REGENERATION, 450, 1));
    public static final Holder<Potion> STRENGTH = register("strength", new MobEffectInstance(MobEffects.STRENGTH, 3600, 0));
    public static final Holder<Potion> LONG_STRENGTH = register("long_strength", new MobEffectInstance(MobEffects.STRENGTH, 9600, 0));
    public static final Holder<Potion> STRONG_STRENGTH = register("strong_strength", new MobEffectInstance(MobEffects.STRENGTH, 1800, 1));
    public static final Holder<Potion> WEAKNESS = register("weakness", new MobEffectInstance(MobEffects.WEAKNESS, 1800, 0));
    public static final Holder<Potion> LONG_WEAKNESS = register("long_weakness", new MobEffectInstance(MobEffects.WEAKNESS, 4800, 0));

    private Potions() {
    }

    /**
     * Each potion's name is its registry id here, so long and strong variants get names such as
     * long_night_vision, while in the game they share the base name, such as night_vision, that
     * the potion's display name is built from.
     */
    private static Holder<Potion> register(String name, MobEffectInstance... effects) {
        return BuiltInRegistries.POTION.registerEntry(Identifier.withDefaultNamespace(name), new Potion(name, effects));
    }
}
