/*
 * Defines three armor materials as static constants, each pairing per-slot defense values, an
 * enchantment value, an equip sound, toughness, knockback resistance, a repair item tag and an
 * equipment asset key in the infinity_nexus_mod namespace. The asset keys sit above the materials
 * because a static initializer cannot read a later static field by its simple name. Nothing needs
 * registering, since the materials exist as soon as the class loads.
 */
package com.Telsalor.Nexus.Mod.item;

import com.Telsalor.Nexus.Mod.utils.ModTags;

import java.util.EnumMap;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;

public class ModArmorMaterials {
    // Asset keys para cada material
    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.item.equipment.EquipmentAsset>
            CARBON_ASSET = net.minecraft.resources.ResourceKey.create(
            net.minecraft.world.item.equipment.EquipmentAssets.ROOT_ID,
            net.minecraft.resources.Identifier.fromNamespaceAndPath("infinity_nexus_mod", "carbon"));

    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.item.equipment.EquipmentAsset>
            INFINITY_ASSET = net.minecraft.resources.ResourceKey.create(
            net.minecraft.world.item.equipment.EquipmentAssets.ROOT_ID,
            net.minecraft.resources.Identifier.fromNamespaceAndPath("infinity_nexus_mod", "infinity"));

    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.item.equipment.EquipmentAsset>
            IMPERIAL_ASSET = net.minecraft.resources.ResourceKey.create(
            net.minecraft.world.item.equipment.EquipmentAssets.ROOT_ID,
            net.minecraft.resources.Identifier.fromNamespaceAndPath("infinity_nexus_mod", "imperial_infinity"));

    /**
     * Util.make fills a fresh EnumMap inside the lambda and returns it, so each material gets its
     * own map. EnumMap keeps entries in ArmorType order whatever order the puts run in, so listing
     * BOOTS first here and HELMET first in INFINITY gives the same result. The positional
     * arguments follow ArmorMaterial's order: durability, defense map, enchantment value, sound,
     * toughness, knockback resistance, repair tag, asset.
     */
    public static final ArmorMaterial CARBON = new ArmorMaterial(
            1500,
            Util.make(new EnumMap<>(ArmorType.class), (map) -> {
                map.put(ArmorType.BOOTS, 3);
                map.put(ArmorType.LEGGINGS, 6);
                map.put(ArmorType.CHESTPLATE, 8);
                map.put(ArmorType.HELMET, 4);
                map.put(ArmorType.BODY, 21);
            }),
            16,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            2.0F, // toughness
            0.1F, // knockbackResistance
            ModTags.Items.REPAIRS_CARBON_TOOL,
            CARBON_ASSET
    );

    /**
     * Shares its durability, enchantment value, sound, toughness and knockback resistance with
     * IMPERIAL. Its enchantment value of 70 is over four times CARBON's 16.
     */
    public static final ArmorMaterial INFINITY = new ArmorMaterial(
            1,
            Util.make(new EnumMap<>(ArmorType.class), (map) -> {
                map.put(ArmorType.HELMET, 15);
                map.put(ArmorType.CHESTPLATE, 25);
                map.put(ArmorType.LEGGINGS, 20);
                map.put(ArmorType.BOOTS, 13);
                map.put(ArmorType.BODY, 73);
            }),
            70,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            4.0F,
            8.0F,
            ModTags.Items.REPAIRS_INFINITY_TOOL,
            INFINITY_ASSET
    );

    /**
     * Defense is zero in all four worn slots, so only the BODY entry carries armor.
     */
    public static final ArmorMaterial IMPERIAL = new ArmorMaterial(
            1,
            Util.make(new EnumMap<>(ArmorType.class), (map) -> {
                map.put(ArmorType.HELMET, 0);
                map.put(ArmorType.CHESTPLATE, 0);
                map.put(ArmorType.LEGGINGS, 0);
                map.put(ArmorType.BOOTS, 0);
                map.put(ArmorType.BODY, 1000000);
            }),
            70,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            4.0F,
            8.0F,
            ModTags.Items.REPAIRS_IMPERIAL_TOOL,
            IMPERIAL_ASSET
    );

    public ModArmorMaterials() {
    }

    public static void register(final net.neoforged.bus.api.IEventBus modBus) {
        // Materiais são estáticos — nada a registrar no bus de eventos.
    }
}
