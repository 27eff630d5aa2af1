// Stand-in for Minecraft's Biome: only its identity (the level gives each dimension one biome).
package net.minecraft.world.level.biome;

public final class Biome {
    public Biome() {
    }
}
