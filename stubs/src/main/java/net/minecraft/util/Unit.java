// Stand-in for Minecraft's Unit: the one-value type of marker components.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
