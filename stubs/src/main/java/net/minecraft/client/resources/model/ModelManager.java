// Stand-in for Minecraft's ModelManager: the client's baked models; only what this project calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.FluidStateModelSet;

public class ModelManager {
    private final FluidStateModelSet fluidStateModelSet = new FluidStateModelSet();

    public FluidStateModelSet getFluidStateModelSet() {
        return fluidStateModelSet;
    }
}
