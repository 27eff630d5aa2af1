// Stand-in for Minecraft's TextureManager: the client's textures; the stand-in loads none.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
