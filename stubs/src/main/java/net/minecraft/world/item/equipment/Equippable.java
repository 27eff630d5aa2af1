// Stand-in for Minecraft's Equippable component: only the slot this project reads.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot) {
}
