// Stand-in for Minecraft's ModelTemplates: the vanilla model templates this project uses.
package net.minecraft.client.data.models.model;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public final class ModelTemplates {
    public static final ModelTemplate CUBE_ALL = new ModelTemplate(Optional.of(Identifier.withDefaultNamespace("block/cube_all")), Optional.empty(), TextureSlot.ALL);
    public static final ModelTemplate FLAT_ITEM = new ModelTemplate(Optional.of(ModelLocationUtils.decorateItemModelLocation("generated")), Optional.empty(), TextureSlot.LAYER0);
    public static final ModelTemplate FLAT_HANDHELD_ITEM = new ModelTemplate(Optional.of(ModelLocationUtils.decorateItemModelLocation("handheld")), Optional.empty(), TextureSlot.LAYER0);

    private ModelTemplates() {
    }
}
