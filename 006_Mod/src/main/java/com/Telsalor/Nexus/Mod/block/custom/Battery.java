/*
 * Machine block that passes no description lines, so getDescription returns null for it.
 */
package com.Telsalor.Nexus.Mod.block.custom;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;

public class Battery extends BaseMachineBlock {
    public Battery(Properties properties, Supplier<? extends BlockEntityType<?>> type) {
        super(properties, type);
    }
}
