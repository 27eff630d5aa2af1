// Stand-in for Minecraft's EntityDataSerializer: the kind of one synced entity value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
