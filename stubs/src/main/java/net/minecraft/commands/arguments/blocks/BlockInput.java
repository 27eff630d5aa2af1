// Stand-in for Minecraft's BlockInput: a parsed block state, ready to place.
package net.minecraft.commands.arguments.blocks;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockInput {
    private final BlockState state;
    private final Set<Property<?>> properties;

    public BlockInput(BlockState state, Set<Property<?>> properties) {
        this.state = state;
        this.properties = properties;
    }

    public BlockState getState() {
        return state;
    }

    /**
     * This places the state as parsed, whereas Minecraft first fits it to the neighbouring blocks'
     * shapes.
     */
    public boolean place(ServerLevel level, BlockPos pos, int flags) {
        return level.setBlock(pos, state, flags);
    }
}
