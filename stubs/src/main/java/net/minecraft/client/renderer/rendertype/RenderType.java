// Stand-in for Minecraft's RenderType: a named way of drawing geometry (nothing is drawn).
package net.minecraft.client.renderer.rendertype;

public class RenderType {
    private final String name;

    public RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }

    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name);
    }
}
