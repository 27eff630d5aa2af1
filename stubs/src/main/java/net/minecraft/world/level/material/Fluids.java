// Stand-in for Minecraft's Fluids: the vanilla fluids, registered with their ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;

public final class Fluids {
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "empty", new Fluid(() -> Items.AIR));
    /**
     * A plain Fluid here, where Minecraft's water is a FlowingFluid.
     */
    public static final Fluid WATER = Registry.register(BuiltInRegistries.FLUID, "water", new Fluid(() -> Items.WATER_BUCKET));
    public static final Fluid LAVA = Registry.register(BuiltInRegistries.FLUID, "lava", new Fluid(() -> Items.LAVA_BUCKET));

    private Fluids() {
    }
}
