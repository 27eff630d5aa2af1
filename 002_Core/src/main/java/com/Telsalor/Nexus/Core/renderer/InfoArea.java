package com.Telsalor.Nexus.Core.renderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A rectangle of a screen that shows information when hovered, such as an energy bar.
 */
public abstract class InfoArea {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;

    protected InfoArea(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Label-pass hook of the screens. Areas draw their bars in the background pass and their
     * tooltips through the screen, so nothing is left to draw here.
     */
    public static void draw(GuiGraphicsExtractor guiGraphics) {
    }
}
