// Stand-in for Minecraft's SharedConstants: the game version stamped into saved files.
package net.minecraft;

public final class SharedConstants {
    private static final WorldVersion CURRENT = new WorldVersion("26.1", new WorldVersion.DataVersion(4671));

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }

    public record WorldVersion(String name, DataVersion dataVersion) {
        public record DataVersion(int version) {
        }
    }
}
