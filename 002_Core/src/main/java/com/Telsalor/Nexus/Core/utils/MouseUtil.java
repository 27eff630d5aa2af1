package com.Telsalor.Nexus.Core.utils;

public class MouseUtil {
    /**
     * Whether the mouse lies inside the box that starts at x, y and spans width by height pixels
     * (both edges included).
     */
    public static boolean isMouseOver(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }
}
