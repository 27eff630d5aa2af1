package com.Telsalor.Nexus.Mod.block.entity.renderer;

import com.Telsalor.Nexus.Mod.block.entity.CompactorAutoBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the block entity's render stack as an item over the block.
 */
public class CompactorAutoEntityRenderer extends RenderStackBlockEntityRenderer<CompactorAutoBlockEntity> {

    public CompactorAutoEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(1.0D, CompactorAutoBlockEntity::getRenderStack);
    }
}
