// Stand-in for Minecraft's FluidStateModelSet: the baked model of each fluid, as the fluid model event registered them.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class FluidStateModelSet {
    private final Map<Fluid, FluidModel> models = new HashMap<>();

    /** The fluid's model, or null when none was registered. */
    public FluidModel get(FluidState state) {
        return models.get(state.getType());
    }

    /** A fluid given a model twice fails. */
    public void register(Fluid fluid, FluidModel model) {
        if (models.putIfAbsent(fluid, model) != null) throw new IllegalStateException("Duplicate fluid model for " + fluid);
    }
}
