// Stand-in for Minecraft's HoverEvent (26.1 record forms): only what this project calls.
package net.minecraft.network.chat;

public sealed interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
