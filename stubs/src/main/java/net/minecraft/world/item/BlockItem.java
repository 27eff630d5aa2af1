// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.EventHooks;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    /**
     * Places the block beside the clicked face (or into a clicked air block) and hands the item's components to its block entity;
     * a cancelled place event puts the old block back.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        BlockPos pos = level.getBlockState(clicked).isAir() ? clicked : clicked.relative(context.getClickedFace());
        BlockState replaced = level.getBlockState(pos);
        if (!replaced.isAir() && !replaced.getFluidState().isSource()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(new net.minecraft.world.item.context.BlockPlaceContext(context));
        level.setBlock(pos, state, 3);
        net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity != null) blockEntity.applyComponentsFromItemStack(context.getItemInHand());
        if (EventHooks.onBlockPlace(context.getPlayer(), level, pos, state, replaced, level.getBlockState(clicked))) {
            level.setBlock(pos, replaced, 3);
            return InteractionResult.FAIL;
        }
        if (context.getPlayer() == null || !context.getPlayer().hasInfiniteMaterials()) context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
