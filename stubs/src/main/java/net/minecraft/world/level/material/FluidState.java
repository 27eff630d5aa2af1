// Stand-in for Minecraft's FluidState: only what this project calls.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    /**
     * Any non-empty state counts; this stub has no flowing states.
     */
    public boolean isSource() {
        return !isEmpty();
    }

    public boolean is(net.minecraft.tags.TagKey<Fluid> tag) {
        return net.minecraft.core.registries.BuiltInRegistries.FLUID.wrapAsHolder(getType()).is(tag);
    }

    public boolean is(Fluid other) {
        return fluid == other;
    }
}
