/*
 * Machine block without description lines; only its properties and block entity type supplier are
 * set.
 */
package com.Telsalor.Nexus.Mod.block.custom;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;

public class Tank extends BaseMachineBlock {
    public Tank(Properties properties, Supplier<? extends BlockEntityType<?>> type) {
        super(properties, type);
    }
}
