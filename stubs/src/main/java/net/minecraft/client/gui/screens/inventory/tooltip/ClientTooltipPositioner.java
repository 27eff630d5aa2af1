// Stand-in for Minecraft's ClientTooltipPositioner: where a tooltip is placed relative to the mouse.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipPositioner {
}
