/*
 * Draws Asgreon mobs with an AsgreonModel baked from the given layer and a 1.0 shadow radius,
 * using one texture that is fixed at construction from the name.
 */
package com.Telsalor.Nexus.Mod.entity.client;

import com.Telsalor.Nexus.Mod.entity.custom.Asgreon;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Draws an Asgreon-bodied entity from its model layer with the texture named after the layer.
 */
public class AsgreonRenderer extends MobRenderer<Asgreon, LivingEntityRenderState, AsgreonModel> {
    private final Identifier texture;

    public AsgreonRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer, String name) {
        super(context, new AsgreonModel(context.bakeLayer(layer)), 1.0F);
        // For the name flaron this is textures/entity/flaron.png in the mod namespace, built once
        // rather than every frame.
        this.texture = Identifier.fromNamespaceAndPath("infinity_nexus_mod", "textures/entity/" + name + ".png");
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        // Only the base living-entity state is used; nothing entity-specific is added to it.
        return new LivingEntityRenderState();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return texture;
    }
}
