// Stand-in for Minecraft's InventoryScreen: only the entity preview this project draws (inert).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    /** Draws the entity in the box, turned toward the mouse; the stand-in draws nothing. */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int scale,
                                                           float yOffset, float mouseX, float mouseY, LivingEntity entity) {
    }
}
