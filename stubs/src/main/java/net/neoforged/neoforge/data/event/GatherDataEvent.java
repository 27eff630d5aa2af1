// Stand-in for NeoForge's GatherDataEvent: mod-bus event of a data generation run, where mods add their data providers.
package net.neoforged.neoforge.data.event;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class GatherDataEvent extends Event implements IModBusEvent {
    private final DataGenerator generator;

    protected GatherDataEvent(DataGenerator generator) {
        this.generator = generator;
    }

    /** Builds the provider on the run's output and adds it to the run. */
    public <T extends DataProvider> T createProvider(DataProviderFromOutput<T> factory) {
        return generator.addProvider(true, factory.create(generator.getPackOutput()));
    }

    @FunctionalInterface
    public interface DataProviderFromOutput<T extends DataProvider> {
        T create(PackOutput output);
    }

    /** The run of the client data: models, blockstates, languages. */
    public static class Client extends GatherDataEvent {
        public Client(DataGenerator generator) {
            super(generator);
        }
    }
}
