package com.Telsalor.Nexus.Mod.block.entity.renderer;

import com.Telsalor.Nexus.Mod.block.entity.FactoryBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the block entity's render stack as an item over the block.
 */
public class FactoryBlockEntityRenderer extends RenderStackBlockEntityRenderer<FactoryBlockEntity> {

    public FactoryBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(1.0D, FactoryBlockEntity::getRenderStack);
    }
}
