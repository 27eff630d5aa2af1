// Stand-in for NeoForge's RegisterFluidModelsEvent: mod-bus client event where mods give their fluids a model.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.block.FluidStateModelSet;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterFluidModelsEvent extends Event implements IModBusEvent {
    private final FluidStateModelSet models;

    public RegisterFluidModelsEvent(FluidStateModelSet models) {
        this.models = models;
    }

    /** One model for every listed fluid, e.g. a fluid's source and flowing forms. */
    public void register(FluidModel.Unbaked model, Fluid... fluids) {
        FluidModel baked = model.bake();
        for (Fluid fluid : fluids) models.register(fluid, baked);
    }
}
