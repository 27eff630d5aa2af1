// Stand-in for Minecraft's Fluid: only what this project calls.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class Fluid {
    private final Supplier<Item> bucket;
    private final FluidState source;

    public Fluid(Supplier<Item> bucket) {
        this.bucket = bucket;
        this.source = new FluidState(this);
    }

    public boolean isSame(Fluid other) {
        return this == other;
    }

    /** The filled bucket of this fluid, or AIR when it has none. */
    public Item getBucket() {
        return bucket.get();
    }

    public FluidState defaultFluidState() {
        return source;
    }
}
