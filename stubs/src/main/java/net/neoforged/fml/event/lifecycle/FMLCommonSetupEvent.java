// Stand-in for NeoForge's FMLCommonSetupEvent.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    /** Work for the main thread; the stand-in is single-threaded and runs it at once. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
