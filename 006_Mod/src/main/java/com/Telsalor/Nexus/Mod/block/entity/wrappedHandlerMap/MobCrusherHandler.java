/*
 * Tests whether a stack carries a WEAPON data component whose itemDamagePerAttack is exactly 1,
 * and rejects stacks without that component.
 */
package com.Telsalor.Nexus.Mod.block.entity.wrappedHandlerMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Weapon;

public class MobCrusherHandler {

    public static boolean isSword(ItemStack itemStack) {
        Weapon weaponData = itemStack.get(DataComponents.WEAPON);
        return weaponData != null && weaponData.itemDamagePerAttack() == 1;
    }
}
