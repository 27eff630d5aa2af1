// Stand-in for Minecraft's BlockEntityRendererProvider: builds a block entity renderer when the client loads its renderers.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What renderers are built with; the stand-in's models and fonts draw nothing, so it carries nothing. */
    class Context {
    }
}
