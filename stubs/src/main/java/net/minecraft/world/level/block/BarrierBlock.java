// Stand-in for Minecraft's BarrierBlock: a solid block that is not drawn.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class BarrierBlock extends Block {
    public BarrierBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
