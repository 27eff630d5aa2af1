/*
 * Machine block without description lines that also exposes a fixed translation key for the
 * depot's description text.
 */
package com.Telsalor.Nexus.Mod.block.custom;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;

public class Depot extends BaseMachineBlock {
    public Depot(Properties properties, Supplier<? extends BlockEntityType<?>> type) {
        super(properties, type);
    }

    public String getDescriptionKey() {
        return "item.infinity_nexus.depot_description";
    }
}
