/*
 * Machine block with no description lines, so getDescription gives null; the block entity type
 * comes from the caller.
 */
package com.Telsalor.Nexus.Mod.block.custom;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;

public class MobCrusher extends BaseMachineBlock {
    public MobCrusher(Properties properties, Supplier<? extends BlockEntityType<?>> type) {
        super(properties, type);
    }
}
