package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

/**
 * Utility class for color manipulation and conversion.
 * Provides helper methods for working with ARGB colors.
 */
public class ColorUtils {
    
    /**
     * Convert RGBA floats (0.0-1.0) to integer ARGB format.
     */
    public static int rgbaToInt(float r, float g, float b, float a) {
        // Inputs are expected in 0.0-1.0. Values are truncated, not rounded, and then masked to 8
        // bits. So 0.65f becomes 165, and 1.2f becomes (int)306 & 0xFF = 50, not 255.
        int alpha = (int) (a * 255) & 0xFF;
        int red = (int) (r * 255) & 0xFF;
        int green = (int) (g * 255) & 0xFF;
        int blue = (int) (b * 255) & 0xFF;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
    
    /**
     * Convert RGB integers (0-255) to integer format.
     */
    public static int rgbToInt(int r, int g, int b) {
        // Alpha is always full, 255.
        return rgbaToInt(r / 255f, g / 255f, b / 255f, 1.0f);
    }
    
    /**
     * Extract alpha component from ARGB color.
     */
    public static int getAlpha(int color) {
        // The shift is arithmetic, so the mask matters. 0x80FFFFFF >> 24 is -128 until & 0xFF
        // turns it into 128.
        return (color >> 24) & 0xFF;
    }
    
    /**
     * Extract red component from ARGB color.
     */
    public static int getRed(int color) {
        return (color >> 16) & 0xFF;
    }
    
    /**
     * Extract green component from ARGB color.
     */
    public static int getGreen(int color) {
        return (color >> 8) & 0xFF;
    }
    
    /**
     * Extract blue component from ARGB color.
     */
    public static int getBlue(int color) {
        return color & 0xFF;
    }
    
    /**
     * Common color presets.
     */
    public static class Presets {
        /**
         * Alpha 0.5f truncates to 127, giving 0x7F000000.
         */
        public static final int TRANSPARENT_BLACK = rgbaToInt(0, 0, 0, 0.5f);
        public static final int HIGHLIGHT_ORANGE = rgbaToInt(1.0f, 0.65f, 0.0f, 1.0f);
        public static final int WHITE = rgbaToInt(1.0f, 1.0f, 1.0f, 1.0f);
        public static final int BLACK = rgbaToInt(0, 0, 0, 1.0f);
        public static final int RED = rgbaToInt(1.0f, 0, 0, 1.0f);
        public static final int GREEN = rgbaToInt(0, 1.0f, 0, 1.0f);
        public static final int BLUE = rgbaToInt(0, 0, 1.0f, 1.0f);
        public static final int YELLOW = rgbaToInt(1.0f, 1.0f, 0, 1.0f);
        public static final int CYAN = rgbaToInt(0, 1.0f, 1.0f, 1.0f);
        public static final int MAGENTA = rgbaToInt(1.0f, 0, 1.0f, 1.0f);
        public static final int GRAY = rgbaToInt(0.5f, 0.5f, 0.5f, 1.0f);
        public static final int LIGHT_GRAY = rgbaToInt(0.8f, 0.8f, 0.8f, 1.0f);
    }
    
    /**
     * Interpolate between two colors.
     */
    public static int interpolate(int color1, int color2, float factor) {
        int a1 = getAlpha(color1);
        int r1 = getRed(color1);
        int g1 = getGreen(color1);
        int b1 = getBlue(color1);
        
        int a2 = getAlpha(color2);
        int r2 = getRed(color2);
        int g2 = getGreen(color2);
        int b2 = getBlue(color2);
        
        // factor is expected in 0..1, since channels are neither clamped nor masked when packed.
        // For example, black to white at 0.5f gives 127 per channel.
        int a = (int) (a1 + (a2 - a1) * factor);
        int r = (int) (r1 + (r2 - r1) * factor);
        int g = (int) (g1 + (g2 - g1) * factor);
        int b = (int) (b1 + (b2 - b1) * factor);
        
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    
    /**
     * Darken a color by a factor.
     */
    public static int darken(int color, float factor) {
        // Alpha is kept. Example: channel 128 with factor 0.3 gives (int)(128 * 0.7) = 89.
        int r = (int) (getRed(color) * (1f - factor));
        int g = (int) (getGreen(color) * (1f - factor));
        int b = (int) (getBlue(color) * (1f - factor));
        return (getAlpha(color) << 24) | (r << 16) | (g << 8) | b;
    }
    
    /**
     * Lighten a color by a factor.
     */
    public static int lighten(int color, float factor) {
        // Moves each channel toward 255 by factor of the remaining gap. Example: 100 with 0.5
        // gives (int)177.5 = 177.
        int r = Math.min(255, (int) (getRed(color) + (255 - getRed(color)) * factor));
        int g = Math.min(255, (int) (getGreen(color) + (255 - getGreen(color)) * factor));
        int b = Math.min(255, (int) (getBlue(color) + (255 - getBlue(color)) * factor));
        return (getAlpha(color) << 24) | (r << 16) | (g << 8) | b;
    }
}
