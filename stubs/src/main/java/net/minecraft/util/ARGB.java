// Stand-in for Minecraft's ARGB: packing colour channels into one int.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    private static int color(int alpha, int red, int green, int blue) {
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    }

    /** Channels from 0 to 1, each rounded down to 0-255. */
    public static int colorFromFloat(float alpha, float red, float green, float blue) {
        return color((int) (alpha * 255), (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    /** Each channel of a times the same channel of b, over 255. */
    public static int multiply(int a, int b) {
        return color((a >>> 24) * (b >>> 24) / 255, (a >> 16 & 0xFF) * (b >> 16 & 0xFF) / 255,
                (a >> 8 & 0xFF) * (b >> 8 & 0xFF) / 255, (a & 0xFF) * (b & 0xFF) / 255);
    }
}
