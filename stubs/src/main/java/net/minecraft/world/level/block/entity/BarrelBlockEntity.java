// Stand-in for Minecraft's BarrelBlockEntity: a 27-slot container opened as a chest menu.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends RandomizableContainerBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BARREL, pos, state);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.barrel");
    }
}
