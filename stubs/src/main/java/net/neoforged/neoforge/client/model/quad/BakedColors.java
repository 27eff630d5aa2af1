// Stand-in for NeoForge's BakedColors: the ARGB colour of each of a quad's four vertices.
package net.neoforged.neoforge.client.model.quad;

public final class BakedColors {
    public static final BakedColors DEFAULT = of(-1, -1, -1, -1);
    private final int[] colors;

    private BakedColors(int[] colors) {
        this.colors = colors;
    }

    public static BakedColors of(int color0, int color1, int color2, int color3) {
        return new BakedColors(new int[] {color0, color1, color2, color3});
    }

    public int color(int vertex) {
        return colors[vertex];
    }
}
