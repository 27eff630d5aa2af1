// Stand-in for NeoForge's RenderLevelStageEvent: fired at each stage of drawing the level (the stand-in draws nothing).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderLevelStageEvent extends Event {
    /** After the translucent blocks are drawn. */
    public static class AfterTranslucentBlocks extends RenderLevelStageEvent {
    }
}
