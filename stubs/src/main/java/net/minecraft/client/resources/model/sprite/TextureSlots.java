// Stand-in for Minecraft's TextureSlots: a model's texture variables resolved to materials.
package net.minecraft.client.resources.model.sprite;

import java.util.Map;

public final class TextureSlots {
    private final Map<String, Material> resolved;

    public TextureSlots(Map<String, Material> resolved) {
        this.resolved = Map.copyOf(resolved);
    }
}
