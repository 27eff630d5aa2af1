// Stand-in for Jade's BlockAccessor: the looked-at block, its block entity, the hit and whether details are shown.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public record BlockAccessor(Level getLevel, BlockHitResult getHitResult, boolean showDetails) {
    public BlockPos getPosition() {
        return getHitResult.getBlockPos();
    }

    public BlockState getBlockState() {
        return getLevel.getBlockState(getPosition());
    }

    public BlockEntity getBlockEntity() {
        return getLevel.getBlockEntity(getPosition());
    }
}
