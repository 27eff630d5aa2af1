// Stand-in for NeoForge's RegisterRenderPipelinesEvent: mod-bus event where mods add their render pipelines.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderPipelinesEvent extends Event implements IModBusEvent {
    private final List<RenderPipeline> pipelines = new ArrayList<>();

    public void registerPipeline(RenderPipeline pipeline) {
        pipelines.add(pipeline);
    }

    public List<RenderPipeline> pipelines() {
        // NeoForge's event has no such getter; this returns the live list, duplicates kept.
        return pipelines;
    }
}
