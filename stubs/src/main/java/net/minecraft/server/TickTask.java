// Stand-in for Minecraft's TickTask: a task queued on the server for a given tick.
package net.minecraft.server;

public record TickTask(int tick, Runnable runnable) implements Runnable {
    @Override
    public void run() {
        runnable.run();
    }

    public int getTick() {
        return tick;
    }
}
