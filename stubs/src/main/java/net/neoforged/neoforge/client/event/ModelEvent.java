// Stand-in for NeoForge's ModelEvent: mod-bus events around model baking.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.resources.model.ModelBakery;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event implements IModBusEvent {
    /** Fired once models are baked; listeners may replace entries of the result. */
    public static class ModifyBakingResult extends ModelEvent {
        private final ModelBakery.BakingResult bakingResult;

        public ModifyBakingResult(ModelBakery.BakingResult bakingResult) {
            this.bakingResult = bakingResult;
        }

        public ModelBakery.BakingResult getBakingResult() {
            return bakingResult;
        }
    }
}
