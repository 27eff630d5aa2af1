// Stand-in for Minecraft's ChestBlockEntity: 27 slots, opened as a chest menu.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps no lid animation or opener count, unlike Minecraft's chest.
 */
public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.chest");
    }
}
