// Stand-in for Minecraft's TooltipComponent: extra content (such as item images) shown in a tooltip.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
