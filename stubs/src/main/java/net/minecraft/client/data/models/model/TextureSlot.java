// Stand-in for Minecraft's TextureSlot: a named texture variable of a model file.
package net.minecraft.client.data.models.model;

public final class TextureSlot {
    public static final TextureSlot ALL = new TextureSlot("all");
    public static final TextureSlot LAYER0 = new TextureSlot("layer0");
    private final String id;

    private TextureSlot(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
