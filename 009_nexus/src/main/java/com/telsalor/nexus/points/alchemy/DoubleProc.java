package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Full proc effect (Double): when a potion result is produced for the player,
 * there is a chance to receive a second copy.
 */
public final class DoubleProc {

    private DoubleProc() {}

    public static void apply(ServerPlayer player, ItemStack result, AlchemyState bonus) {
        if (!bonus.has("alchemy_double")) return;
        // nextFloat is in [0,1), so a chance of 0 never fires and a chance of 1.0 or more always
        // fires.
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_double")) return;
        ItemStack extra = result.copy();
        // Only one copy is given even if the result stack holds more. If the inventory is full, it
        // drops at the player's position.
        extra.setCount(1);
        if (!player.getInventory().add(extra)) {
            Block.popResource(player.level(), player.blockPosition(), extra);
        }
        AlchemyUtil.logDrop(player, player.level(), player.blockPosition(), result.copyWithCount(1));
        BonusFx.dupeBurst(player.level(), player.blockPosition());
    }
}
