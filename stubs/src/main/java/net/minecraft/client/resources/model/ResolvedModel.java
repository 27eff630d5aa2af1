// Stand-in for Minecraft's ResolvedModel: a model with its parents resolved, ready to bake.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.TextureSlots;

public interface ResolvedModel {
    TextureSlots getTopTextureSlots();

    QuadCollection bakeTopGeometry(TextureSlots textures, ModelBaker baker, BlockModelRotation rotation);
}
