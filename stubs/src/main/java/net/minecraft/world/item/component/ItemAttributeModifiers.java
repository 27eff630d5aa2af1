// Stand-in for Minecraft's ItemAttributeModifiers component: flat attribute bonuses of an item per equipment slot.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /** The base value plus every added amount of the attribute for the slot. */
    public double compute(Holder<Attribute> attribute, double baseValue, EquipmentSlot slot) {
        double value = baseValue;
        for (Entry e : modifiers) if (e.attribute().equals(attribute) && e.slot() == slot) value += e.amount();
        return value;
    }

    public record Entry(Holder<Attribute> attribute, double amount, EquipmentSlot slot) {
    }
}
