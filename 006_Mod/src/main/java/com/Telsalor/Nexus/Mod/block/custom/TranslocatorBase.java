/*
 * Machine block without description lines; its translation key is static, so code can read it
 * without a block instance.
 */
package com.Telsalor.Nexus.Mod.block.custom;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;

/** The item, energy and fluid translocators. */
public class TranslocatorBase extends BaseMachineBlock {
    public TranslocatorBase(Properties properties, Supplier<? extends BlockEntityType<?>> type) {
        super(properties, type);
    }

    public static String getDescriptionKey() {
        return "item.infinity_nexus.translocator_description";
    }
}
