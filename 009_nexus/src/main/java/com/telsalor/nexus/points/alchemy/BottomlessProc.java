package com.telsalor.nexus.points.alchemy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Full proc effect (Bottomless): when the player drinks a potion there is a
 * chance to be given the same potion back.
 */
public final class BottomlessProc {

    private BottomlessProc() {}

    public static void apply(ServerPlayer player, ItemStack drunk, AlchemyState bonus) {
        if (!bonus.has("alchemy_bottomless")) return;
        // nextFloat is in [0,1), so a chance of 0 never fires and a chance of 1.0 or more always
        // fires.
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_bottomless")) return;
        ItemStack back = drunk.copy();
        // Only one bottle comes back whatever the drunk stack's count was. If the inventory is
        // full, it drops at the player's feet.
        back.setCount(1);
        if (!player.getInventory().add(back)) {
            Block.popResource(player.level(), player.blockPosition(), back);
        }
        AlchemyUtil.logDrop(player, player.level(), player.blockPosition(), drunk.copyWithCount(1));
    }
}
