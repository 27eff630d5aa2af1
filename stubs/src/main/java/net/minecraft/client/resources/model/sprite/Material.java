// Stand-in for Minecraft's Material: a sprite named by its texture location; only what this project calls.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record Material(Identifier texture) {
    /** The material with its sprite looked up. */
    public Baked bake() {
        return new Baked(this, new net.minecraft.client.renderer.texture.TextureAtlasSprite(texture));
    }

    public record Baked(Material material, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
    }
}
