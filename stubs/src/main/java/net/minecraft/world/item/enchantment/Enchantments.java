// Stand-in for Minecraft's Enchantments: the vanilla enchantment keys this project and its tests name, with their maximum levels.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", 5);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", 3);
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", 3);
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", 1);
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = register("luck_of_the_sea", 3);
    public static final ResourceKey<Enchantment> LURE = register("lure", 3);
    public static final ResourceKey<Enchantment> SOUL_SPEED = register("soul_speed", 3);
    public static final ResourceKey<Enchantment> BINDING_CURSE = register("binding_curse", 1);
    public static final ResourceKey<Enchantment> VANISHING_CURSE = register("vanishing_curse", 1);

    public static final ResourceKey<Enchantment> MENDING = register("mending", 1);
    public static final ResourceKey<Enchantment> POWER = register("power", 5);
    public static final ResourceKey<Enchantment> INFINITY = register("infinity", 1);
    public static final ResourceKey<Enchantment> KNOCKBACK = register("knockback", 2);
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect", 2);
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5);
    public static final ResourceKey<Enchantment> SMITE = register("smite", 5);
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = register("bane_of_arthropods", 5);
    public static final ResourceKey<Enchantment> LOOTING = register("looting", 3);
    private Enchantments() {
    }

    /**
     * Puts each enchantment into a built-in registry when this class first loads; Minecraft's
     * Enchantments only creates keys, and the enchantments themselves come from data packs in a
     * dynamic registry.
     */
    private static ResourceKey<Enchantment> register(String name, int maxLevel) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.ENCHANTMENT, id, new Enchantment(maxLevel));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
