// Stand-in for Minecraft's DeltaTracker: the part of a tick a frame is drawn at (the stand-in draws at whole ticks).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = partialTickReady -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean partialTickReady);
}
