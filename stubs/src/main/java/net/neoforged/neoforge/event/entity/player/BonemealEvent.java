// Stand-in for NeoForge's BonemealEvent: posted when bone meal is used on a block; cancelling stops the growth.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BonemealEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;
    private final ItemStack stack;
    private final boolean isValidBonemealTarget;

    public BonemealEvent(Player player, Level level, BlockPos pos, BlockState state, ItemStack stack, boolean isValidBonemealTarget) {
        this.player = player;
        this.level = level;
        this.pos = pos;
        this.state = state;
        this.stack = stack;
        this.isValidBonemealTarget = isValidBonemealTarget;
    }

    public Player getPlayer() {
        return player;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /** The bone meal stack being used. */
    public ItemStack getStack() {
        return stack;
    }

    public boolean isValidBonemealTarget() {
        return isValidBonemealTarget;
    }
}
