// Stand-in for Minecraft's MapColor: a block's colour on maps (not drawn by the stand-in).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor COLOR_GRAY = new MapColor(7);

    public final int id;

    private MapColor(int id) {
        this.id = id;
    }
}
