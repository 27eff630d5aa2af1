// Stand-in for Minecraft's FlowingFluid: a fluid with a source and a flowing form.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public abstract class FlowingFluid extends Fluid {
    protected FlowingFluid(Supplier<Item> bucket) {
        super(bucket);
    }
}
