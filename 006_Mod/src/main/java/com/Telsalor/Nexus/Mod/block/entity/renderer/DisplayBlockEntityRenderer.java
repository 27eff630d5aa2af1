package com.Telsalor.Nexus.Mod.block.entity.renderer;

import com.Telsalor.Nexus.Mod.block.entity.DisplayBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the block entity's render stack as an item over the block.
 */
public class DisplayBlockEntityRenderer extends RenderStackBlockEntityRenderer<DisplayBlockEntity> {

    public DisplayBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(1.15D, DisplayBlockEntity::getRenderStack);
    }
}
