package com.telsalor.nexus.points.chop;

/** Snapshot of a block break that woodcutting effect handlers work against. */
public record ChopContext(net.minecraft.server.level.ServerPlayer player,
                          net.minecraft.server.level.ServerLevel level,
                          net.minecraft.core.BlockPos pos,
                          net.minecraft.world.level.block.state.BlockState state,
                          net.minecraft.world.item.ItemStack tool,
                          ChopState bonus,
                          net.minecraft.util.RandomSource rand) {
    /** Roll a proc chance (0..1). */
    public boolean roll(double chance) { return chance > 0 && rand.nextFloat() < chance; }
}
