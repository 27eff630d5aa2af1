// Stand-in for Minecraft's ServerLevelAccessor: a server-side level, as mobs are finalized in.
package net.minecraft.world.level;

public interface ServerLevelAccessor {
}
