// Stand-in for Minecraft's NarrationElementOutput: where a widget tells the narrator about itself (nothing is spoken).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
